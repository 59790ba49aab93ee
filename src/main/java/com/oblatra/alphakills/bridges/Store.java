/*
 * Holds one JDBC connection to either MySQL or a SQLite file and stores kills and deaths per
 * player in a single table. connect() opens the connection and creates the table if it is absent;
 * the remaining methods check a column, read all rows or one player, and insert or update a row.
 * Except in hasColumn, SQL errors are printed and not rethrown. Reads therefore return whatever
 * was collected, an empty set or null, and writes simply do nothing.
 */
package com.oblatra.alphakills.bridges;

import com.oblatra.alphakills.AlphaKills;
import com.oblatra.alphakills.objects.Ranker;

import java.io.File;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public final class Store {
	
	private Connection connection;
	private final String table = "alphakills";
	private final Map<String, String> columns = new LinkedHashMap<String, String>();
	
	// Getters
	
	public Connection getConnection() {
		return connection;
	}
	
	// General
	
	public void connect(boolean mysql, String host, String port, String user, String password, String name) {
		if (mysql)
			connectMySQL(host, port, user, password, name);
		else
			connectSQLite(new File(AlphaKills.getInstance().getDataFolder(), "alphakills.db"));
	}
	
	private void connectSQLite(File file) {
		try {
			// Returns early when a connection is already open, so calling connect again keeps the
			// existing one.
			if (connection != null && !connection.isClosed())
				return;
			if (!file.exists())
				file.createNewFile();
			// Loading the driver class registers it with DriverManager so the jdbc:sqlite URL
			// resolves.
			Class.forName("org.sqlite.JDBC");
			connection = DriverManager.getConnection("jdbc:sqlite:" + file);
			table();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private synchronized void connectMySQL(String host, String port, String user, String password, String name) {
		try {
			if (connection != null && !connection.isClosed())
				return;
			Class.forName("com.mysql.jdbc.Driver");
			connection = DriverManager.getConnection("jdbc:mysql://" + host + ":" + port + "/" + name, user, password);
			table();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void disconnect() {
		try {
			if (connection != null && !connection.isClosed()) {
				// Clearing the field lets a later connect open a fresh connection.
				connection.close();
				connection = null;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Builds "player char(36) NOT NULL, kills int(11) NOT NULL, deaths int(11) NOT NULL" in map
	 * order, with a comma after every column except the last. char(36) fits the standard text form
	 * of a UUID.
	 */
	private void table() throws SQLException {
		columns.put("player", "char(36) NOT NULL");
		columns.put("kills", "int(11) NOT NULL");
		columns.put("deaths", "int(11) NOT NULL");
		StringBuilder sb = new StringBuilder();
		int i = 0;
		for (Map.Entry<String, String> e : columns.entrySet()) {
			if (i == columns.size() - 1)
				sb.append(e.getKey() + " " + e.getValue());
			else
				sb.append(e.getKey() + " " + e.getValue() + ", ");
			i++;
		}
		try (Statement s = connection.createStatement()) {
			s.execute("CREATE TABLE IF NOT EXISTS " + table + "(" + sb.toString() + ")");
		}
	}
	
	public boolean hasColumn(String column) throws SQLException {
		DatabaseMetaData dmd = connection.getMetaData();
		// getColumns treats the table and column names as patterns, and any matching row counts as
		// present.
		try (ResultSet rs = dmd.getColumns(null, null, table, column)) {
			if (rs.next())
				return true;
		}
		return false;
	}
	
	/**
	 * A row whose player text is not a valid UUID throws inside the loop, so the set then holds
	 * only the rows read before it.
	 */
	public Set<Ranker> getPlayers() {
		Set<Ranker> players = new LinkedHashSet<Ranker>();
		try {
			PreparedStatement ps = connection.prepareStatement("SELECT * FROM " + table);
			ResultSet rs = ps.executeQuery();
			while (rs.next())
				players.add(new Ranker(UUID.fromString(rs.getString("player")), rs.getInt("kills"), rs.getInt("deaths")));
			rs.close();
			ps.close();
			return players;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return players;
	}
	
	/**
	 * Returns null when no row matches, which Saver uses to choose an insert over an update. If
	 * several rows share the UUID, the last one read wins.
	 */
	public Ranker getPlayer(UUID uuid) {
		Ranker r = null;
		try {
			PreparedStatement ps = connection.prepareStatement("SELECT * FROM " + table + " WHERE player = ?");
			ps.setString(1, uuid.toString());
			ResultSet rs = ps.executeQuery();
			while (rs.next())
				r = new Ranker(uuid, rs.getInt("kills"), rs.getInt("deaths"));
			rs.close();
			ps.close();
			return r;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return r;
	}
	
	public void insertPlayer(UUID uuid, int kills, int deaths) {
		try {
			PreparedStatement ps = connection.prepareStatement("INSERT INTO " + table + " (player, kills, deaths) VALUES (?, ?, ?)");
			ps.setString(1, uuid.toString());
			ps.setInt(2, kills);
			ps.setInt(3, deaths);
			ps.execute();
			ps.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void updatePlayer(UUID uuid, int kills, int deaths) {
		try {
			PreparedStatement ps = connection.prepareStatement("UPDATE " + table + " SET kills = ?, deaths = ? WHERE player = ?");
			ps.setInt(1, kills);
			ps.setInt(2, deaths);
			ps.setString(3, uuid.toString());
			ps.execute();
			ps.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
