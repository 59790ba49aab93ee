/*
 * End-to-end tests of the AlphaKills plug-in: each test writes scripted lines to a separate server
 * JVM and checks the text it prints, where a prefix such as [Console], [Alice] or [Broadcast]
 * shows who received a line. Files in the test's folder outlive a run, so calling run twice on one
 * folder checks what a restart keeps: config.yml and the database under plugins/AlphaKills, and
 * the remembered player names. config must come before run to change settings, and rows reads the
 * SQLite table directly, even while a server still runs. The two MySQL tests need a MariaDB server
 * on localhost:3306.
 */
package com.oblatra.alphakills;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.Arrays;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Each test starts the stand-in server in a folder of its own with the plug-in's built classes
 * (and the Canceller plug-in beside it), types lines on its input and reads what it prints.
 */
class AlphaKillsTest {

	@TempDir
	Path dir;

	/** Runs the server on these lines; "wait" waits 4 seconds instead. Returns its output. */
	static String run(Path dir, String... lines) throws Exception {
		// Drops every class-path entry under target, so the child JVM's system class loader cannot
		// load the plug-in or Canceller classes; with them on the class path, parent-first
		// delegation would load them there. Instead they are passed as folder arguments, and the
		// server loads each one through its own loader and its plugin.yml.
		String cp = Arrays.stream(System.getProperty("java.class.path").split(File.pathSeparator))
			.filter(s -> !s.startsWith(new File("target").getAbsolutePath()))
			.collect(Collectors.joining(File.pathSeparator));
		// Uses the test's own JDK, and AlphaKills' folder comes first so Canceller, loaded second,
		// can see PlayerRankEvent. The temp folder is the working directory, so plugins/ and
		// players.txt land there; standard error is inherited, so only standard output is
		// returned.
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", cp, "standin.Server",
			new File("target/classes").getAbsolutePath(), new File("target/test-classes").getAbsolutePath())
			.directory(dir.toFile()).redirectError(ProcessBuilder.Redirect.INHERIT).start();
		// Closing standard input ends the server's read loop even when the lines hold no stop, so
		// the plug-ins are still disabled and the process exits.
		try (OutputStream in = p.getOutputStream()) {
			for (String l : lines) {
				// A wait line writes nothing; the 4-second pause lets the auto-save timer run
				// between commands.
				if (l.equals("wait"))
					Thread.sleep(4000);
				else
					in.write((l + "\n").getBytes(StandardCharsets.UTF_8));
				in.flush();
			}
		}
		// The server only ends once the plug-in has stopped its auto-save task.
		if (!p.waitFor(30, TimeUnit.SECONDS)) {
			p.destroyForcibly();
			fail("the server did not stop");
		}
		// The \A delimiter makes the whole output one token; a server that printed nothing gives
		// an empty string.
		try (Scanner out = new Scanner(p.getInputStream(), "UTF-8")) {
			return out.useDelimiter("\\A").hasNext() ? out.next() : "";
		}
	}

	/**
	 * Writes config.yml before a run so the plug-in starts with these settings; the parent folders
	 * are made first because the temp folder starts empty.
	 */
	static void config(Path dir, String yaml) throws IOException {
		Files.createDirectories(dir.resolve("plugins/AlphaKills"));
		Files.write(dir.resolve("plugins/AlphaKills/config.yml"), yaml.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * Splitting with limit -1 keeps trailing empty pieces, so a match at the very end still
	 * counts: "a x b x" split on "x" gives three pieces, hence 2. Pattern.quote makes the text
	 * literal.
	 */
	static int count(String out, String text) {
		return out.split(Pattern.quote(text), -1).length - 1;
	}

	@Test
	void startMakesTheConfigWithDefaultsAndKeepsEditedValues() throws Exception {
		String out = run(dir, "stop");
		assertTrue(out.contains("[AlphaKills] INFO: 10 ranks carregados.") && out.contains("[AlphaKills] INFO: 0 jogadores carregados."), out);
		Path config = dir.resolve("plugins/AlphaKills/config.yml");
		assertTrue(Files.exists(dir.resolve("plugins/AlphaKills/alphakills.db")));
		String yaml = new String(Files.readAllBytes(config), StandardCharsets.UTF_8);
		for (String d : new String[] { "auto-save: 10", "levelup: LEVEL_UP", "levelup: MOBSPAWNER_FLAMES", "ranks: /ranks", "top: /killstop", "use: false", "host: localhost", "name: alphakills", "- 10, 2000, &6[✞]", "&ealcançou o rank" })
			assertTrue(yaml.contains(d), d);
		// Raises auto-save and deletes the rank-10 line; the second run must load 9 ranks and
		// leave both edits in the file, not restore the defaults.
		Files.write(config, yaml.replace("auto-save: 10", "auto-save: 30").replace("- 10, 2000, &6[✞]\n", "").getBytes(StandardCharsets.UTF_8));
		assertTrue(run(dir, "stop").contains("9 ranks carregados."));
		yaml = new String(Files.readAllBytes(config), StandardCharsets.UTF_8);
		assertTrue(yaml.contains("auto-save: 30") && !yaml.contains("2000"), yaml);
	}

	@Test
	void joinGivesThePlayerARanker() throws Exception {
		// Before the join Alice has no record; after it, the same command shows zeros, so joining
		// alone creates the record.
		String out = run(dir, "kills Alice", "join Alice", "kills Alice");
		assertTrue(out.contains("[Console] §cJogador sem informações de rank.\n[Console]  \n[Console]  §f§lRANK DE §fAlice:"), out);
		assertTrue(out.contains("[Console]  §7Combate: §f0 kills §8§l| §f0 mortes"), out);
	}

	@Test
	void killCountsADeathAndAKillUnlessAnotherPluginCancelsThem() throws Exception {
		// Each kill gives the killer and the victim separate counts, and Canceller cancels only
		// Zed's side: Alice ends with 2 kills and 1 death (from Zed), Bob with 1 death, and Zed
		// with nothing.
		String out = run(dir, "kill Alice Bob", "kill Zed Alice", "kill Alice Zed", "kills Alice", "kills Bob", "kills Zed");
		assertTrue(out.contains("RANK DE §fAlice:\n[Console]  \n[Console]  §7Rank: §e[?] §6Nv.0\n[Console]  §7Combate: §f2 kills §8§l| §f1 mortes"), out);
		assertTrue(out.contains("RANK DE §fBob:\n[Console]  \n[Console]  §7Rank: §e[?] §6Nv.0\n[Console]  §7Combate: §f0 kills §8§l| §f1 mortes"), out);
		assertTrue(out.contains("RANK DE §fZed:\n[Console]  \n[Console]  §7Rank: §e[?] §6Nv.0\n[Console]  §7Combate: §f0 kills §8§l| §f0 mortes"), out);
	}

	@Test
	void rankUpIsAnnouncedExceptAtTheLastRank() throws Exception {
		// Trace: 99+1 = 100 kills reaches Nv.1 and is announced; 101 is not; 1799+1 reaches Nv.9;
		// 1999+1 reaches the last rank, Nv.10, silently. That gives two announcements and two
		// sounds in all.
		String out = run(dir, "join Alice", "join Bob", "kill Alice Bob", "kills admin set kills Alice 99", "kill Alice Bob", "kill Alice Bob",
			"kills admin set kills Alice 1799", "kill Alice Bob", "kills admin set kills Alice 1999", "kill Alice Bob", "kills Alice");
		// The sound plays at Alice's spot and the effect at the victim Bob's spot: they are the
		// first and second players created, at x 0 and 1.
		assertTrue(out.contains("[Alice] sound LEVEL_UP at (0.0, 64.0, 0.0)\n[world] effect MOBSPAWNER_FLAMES (2003) at (1.0, 64.0, 0.0)\n"
			+ "[Broadcast]   §f» §aAlice §ealcançou o rank §aNv.1 §ematando §6Bob§e!"), out);
		assertTrue(out.contains("alcançou o rank §aNv.9 §e"), out);
		assertEquals(2, count(out, "alcançou"), out);
		assertEquals(2, count(out, "sound LEVEL_UP"), out);
		assertTrue(out.contains("[Console]  §7Rank: §6[✞] Nv.10"), out);
	}

	@Test
	void killsShowsAPlayerTheirOwnRankAndRefusesTheConsole() throws Exception {
		// KDR is 300 / 120 = 2.50; Bob, with no kills or deaths, gets 1.00.
		String out = run(dir, "join Alice", "kills admin set kills Alice 300", "kills admin set mortes Alice 120", "chat Alice /kills", "kills", "chat Bob /kills");
		assertTrue(out.contains("[Alice]  §f§lRANK DO JOGADOR:\n[Alice]  \n[Alice]  §7Rank: §b[✞] Nv.2\n[Alice]  §7Combate: §f300 kills §8§l| §f120 mortes\n"
			+ "[Alice]  \n[Alice]  §7KDR: §fmédia de 2.50"), out);
		assertTrue(out.contains("[Console] §cSomente jogadores IN-GAME podem fazer isto!"), out);
		assertTrue(out.contains("[Bob]  §7Rank: §e[?] §6Nv.0\n[Bob]  §7Combate: §f0 kills §8§l| §f0 mortes\n[Bob]  \n[Bob]  §7KDR: §fmédia de 1.00"), out);
	}

	@Test
	void adminSetAnswersEachMissingOrWrongArgument() throws Exception {
		// Bob's set is refused before op Bob and accepted after it; each chat line that starts
		// with a slash goes through PlayerCommandPreprocessEvent first.
		String out = run(dir, "join Alice", "join Bob", "chat Bob /kills admin set kills Alice 5", "op Bob",
			"chat Bob /kills admin", "kills admin set", "kills admin set vidas", "kills admin set mortes", "kills admin set kills Nobody",
			"kills admin set kills Alice", "kills admin set kills Alice dez", "kills admin set kills Alice -1", "kills admin set mortes Alice 7",
			"chat Bob /kills admin set kills Alice 5", "kills admin foo");
		String[] answers = { "[Bob] §cVocê não tem permissão para fazer isto!", "[Bob]  §f/kills admin set §7Setar ... de um jogador.",
			"[Console] §cInforme uma opção: §ekills §cou §emortes§c.", "[Console] §cOpção §evidas §cnão encontrada!",
			"[Console] §cInforme o nome do jogador!", "[Console] §cEste jogador nunca entrou no servidor!",
			"[Console] §cInforme a quantidade de kills!", "[Console] §cUse somente números válidos!", "[Console] §cUse somente números positivos!",
			"[Console] §aMortes de §6Alice§a alterado(a) de §e0§a para §e7", "[Bob] §aKills de §6Alice§a alterado(a) de §e0§a para §e5",
			"[Console] /kills [jogador] | /kills admin set <kills|mortes> <jogador> <quantidade>" };
		// indexOf starts from the previous match, so the answers must appear in this order.
		int at = 0;
		for (String a : answers) {
			at = out.indexOf(a, at);
			assertTrue(at >= 0, a + "\n" + out);
		}
	}

	@Test
	void ranksListsEveryRank() throws Exception {
		// Alice never joined; a /ranks the server did not route to the plug-in would print Unknown
		// command.
		String out = run(dir, "chat Alice /ranks");
		assertTrue(out.contains("[Alice]  §f§lRANKS:\n[Alice]  \n[Alice]  §f§lPRIMEIROS RANKS:\n"
			+ "[Alice]  §a[✞] §cNv.1 §7(§f100 kills§7) §b[✞] §cNv.2 §7(§f300 kills§7) §c[✞] §cNv.3 §7(§f500 kills§7)\n[Alice]  \n"
			+ "[Alice]  §d[✞] §cNv.4 §7(§f750 kills§7)\n"), out);
		assertTrue(out.contains("[Alice]  §6[✞] §cNv.10 §7(§f2000 kills§7)\n"), out);
		assertFalse(out.contains("Unknown command"), out);
	}

	@Test
	void killstopListsTheFivePlayersWithMostKills() throws Exception {
		// The first /killstop runs before any join, so no record exists yet; Alice then joins with
		// 0 kills and, sixth of six, stays off the list.
		String out = run(dir, "chat Alice /killstop", "join Alice", "join Bob", "join Carol", "join Dave", "join Eve", "join Finn",
			"kills admin set kills Bob 500", "kills admin set kills Carol 40", "kills admin set kills Dave 120", "kills admin set kills Eve 3",
			"kills admin set kills Finn 7", "chat Alice /killstop");
		assertTrue(out.contains("[Alice]    §cNenhum jogador encontrado..."), out);
		// Carol, Finn and Eve are below rank 1, so their empty tag leaves two spaces after the
		// number.
		assertTrue(out.contains("[Alice]    §f1. §c[✞] Bob §8(§7total: 500 kills§8)\n[Alice]    §f2. §a[✞] Dave §8(§7total: 120 kills§8)\n"
			+ "[Alice]    §f3.  Carol §8(§7total: 40 kills§8)\n[Alice]    §f4.  Finn §8(§7total: 7 kills§8)\n[Alice]    §f5.  Eve §8(§7total: 3 kills§8)\n"), out);
		assertFalse(out.contains("Alice §8(§7total"), out);
	}

	@Test
	void chatShowsTheRankTagInTheChatPlugin() throws Exception {
		// The chat line's {alpharank} tag takes Alice's rank-1 tag at 100 kills; Bob, below that
		// rank, keeps the empty value.
		String out = run(dir, "join Alice", "join Bob", "kills admin set kills Alice 100", "chat Alice oi", "chat Bob olá");
		assertTrue(out.contains("[Broadcast] §a[✞]§fAlice§7: §foi\n[Broadcast] §fBob§7: §folá\n"), out);
	}

	/**
	 * Ordering by kills fixes the string, one "kills deaths, " entry per row.
	 */
	static String rows(Path dir) throws Exception {
		try (Connection c = DriverManager.getConnection("jdbc:sqlite:" + dir.resolve("plugins/AlphaKills/alphakills.db"));
			ResultSet rs = c.createStatement().executeQuery("SELECT kills, deaths FROM alphakills ORDER BY kills")) {
			String rows = "";
			while (rs.next())
				rows += rs.getInt(1) + " " + rs.getInt(2) + ", ";
			return rows;
		}
	}

	@Test
	void autoSaveStoresTheRankersAndARestartLoadsThemBack() throws Exception {
		config(dir, "auto-save: 1\n");
		// Read while the server still runs, so only the auto-save can have written the rows.
		String[] saved = { "" };
		// The 8-second sleep counts from before the server starts, so the read should fall after
		// the second kill and before the last wait ends.
		Thread reader = new Thread(() -> {
			try {
				Thread.sleep(8000);
				saved[0] = rows(dir);
			} catch (Exception e) {
				saved[0] = e.toString();
			}
		});
		reader.start();
		run(dir, "join Alice", "kill Alice Bob", "wait", "kill Alice Bob", "wait", "wait");
		reader.join();
		// Sorted by kills: Bob with 0 kills and 2 deaths, then Alice with 2 kills and 0 deaths.
		assertEquals("0 2, 2 0, ", saved[0]);
		// A long interval for the second run, so only the save on stopping can write the third
		// kill.
		config(dir, "auto-save: 60\n");
		String out = run(dir, "chat Alice /killstop", "kill Alice Bob");
		// Bob never joined, yet his record of deaths was saved and loads back.
		assertTrue(out.contains("2 jogadores carregados."), out);
		assertTrue(out.contains("§f1.  Alice §8(§7total: 2 kills§8)\n[Alice]    §f2.  Bob §8(§7total: 0 kills§8)"), out);
		// Stopping saves the kill that no auto-save has written yet.
		assertEquals("0 3, 3 0, ", rows(dir));
	}

	/** The MariaDB database and user that .ci/run makes (see README). */
	static final String MYSQL = "auto-save: 1\nmysql:\n  use: true\n  host: localhost\n  user: alphakills\n  pass: %s\n  name: alphakills\n";

	@Test
	void mysqlKeepsTheCountsAcrossARestart() throws Exception {
		// Starts from no table, using the database user that .ci/run creates; without MariaDB the
		// connection throws and the test errors here.
		try (Connection c = DriverManager.getConnection("jdbc:mysql://localhost:3306/alphakills", "alphakills", "alphakills")) {
			c.createStatement().execute("DROP TABLE IF EXISTS alphakills");
		}
		config(dir, String.format(MYSQL, "alphakills"));
		// The first run writes the counts; the second run only reads them back.
		run(dir, "kill Alice Bob", "wait");
		String out = run(dir, "kills Alice", "kills Bob");
		assertTrue(out.contains("2 jogadores carregados."), out);
		assertTrue(out.contains("RANK DE §fAlice:\n[Console]  \n[Console]  §7Rank: §e[?] §6Nv.0\n[Console]  §7Combate: §f1 kills §8§l| §f0 mortes"), out);
		assertTrue(out.contains("RANK DE §fBob:\n[Console]  \n[Console]  §7Rank: §e[?] §6Nv.0\n[Console]  §7Combate: §f0 kills §8§l| §f1 mortes"), out);
	}

	@Test
	void aWrongMysqlPasswordDisablesThePluginAndTheServerGoesOn() throws Exception {
		config(dir, String.format(MYSQL, "wrong"));
		String out = run(dir, "kills Alice", "chat Alice oi");
		assertTrue(out.contains("[AlphaKills] SEVERE: Falha ao habilitar plugin") && !out.contains("ranks carregados"), out);
		// The server skips a disabled plug-in's commands, and chat still goes out with the tag
		// left empty.
		assertTrue(out.contains("[Console] Unknown command: kills\n[Broadcast] §fAlice§7: §foi\n"), out);
	}
}
