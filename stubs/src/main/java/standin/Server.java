package standin;

import br.com.devpaulo.legendchat.api.events.ChatMessageEvent;

import java.io.BufferedReader;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

/**
 * Stand-in for the Minecraft server that hosts the plug-ins (not a real one). Its arguments are
 * plug-in jars or class folders; it runs in its folder, reads lines from standard input until
 * "stop" (join NAME, kill KILLER VICTIM, chat NAME TEXT, op NAME, or a console command), then
 * disables the plug-ins. Everything said is printed on standard output.
 */
public final class Server {

	private static final Path NAMES = Paths.get("players.txt");

	public static void main(String[] args) throws Exception {
		System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true, "UTF-8"));
		Logger root = Logger.getLogger("");
		for (Handler h : root.getHandlers())
			root.removeHandler(h);
		root.addHandler(new Handler() {
			@Override
			public void publish(LogRecord r) {
				System.out.println("[" + r.getLoggerName() + "] " + r.getLevel() + ": " + r.getMessage());
			}

			@Override
			public void flush() {
			}

			@Override
			public void close() {
			}
		});
		Files.createDirectories(Paths.get("plugins"));
		if (Files.exists(NAMES))
			for (String n : Files.readAllLines(NAMES, StandardCharsets.UTF_8))
				Bukkit.players.put(n, new Player(n));
		Map<String, JavaPlugin> plugins = Bukkit.getPluginManager().plugins;
		// The chat plug-in: enabled, it carries chat lines through ChatMessageEvent.
		JavaPlugin chat = new JavaPlugin();
		chat.init(Collections.singletonMap("name", "Legendchat"));
		plugins.put("Legendchat", chat);
		// Each plug-in gets its own class loader, which sees the ones loaded before it.
		ClassLoader loader = Server.class.getClassLoader();
		for (String a : args) {
			// Unlike a real server, a plain class folder loads as well as a jar, and plug-ins load
			// in argument order with no regard to the depend entries of plugin.yml.
			URLClassLoader l = new URLClassLoader(new URL[] { Paths.get(a).toUri().toURL() }, loader);
			Map<String, Object> description;
			try (InputStream in = l.findResource("plugin.yml").openStream()) {
				description = new Yaml().load(in);
			}
			JavaPlugin p = (JavaPlugin) l.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
			p.init(description);
			plugins.put(p.getName(), p);
			p.onLoad();
			loader = l;
		}
		for (JavaPlugin p : plugins.values())
			p.setEnabled(true);
		CommandSender console = m -> System.out.println("[Console] " + m);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line; (line = in.readLine()) != null && !line.trim().equals("stop");) {
			String[] w = line.trim().split(" ", 3);
			try {
				if (w[0].equals("join") && w.length == 2)
					Bukkit.getPluginManager().callEvent(new PlayerJoinEvent(player(w[1])));
				else if (w[0].equals("kill") && w.length == 3) {
					Player v = player(w[2]);
					v.killer = player(w[1]);
					Bukkit.getPluginManager().callEvent(new PlayerDeathEvent(v));
				} else if (w[0].equals("op") && w.length == 2)
					player(w[1]).op = true;
				else if (w[0].equals("chat") && w.length == 3)
					chat(player(w[1]), w[2]);
				else if (!w[0].isEmpty())
					command(console, line.trim());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		List<JavaPlugin> l = new ArrayList<>(plugins.values());
		Collections.reverse(l);
		for (JavaPlugin p : l)
			p.setEnabled(false);
	}

	/** The player of that name; a new name is remembered in the server's folder. */
	private static Player player(String name) throws Exception {
		// Any name used by join, kill, chat or op becomes a player here without a PlayerJoinEvent,
		// which a real server never does for someone who has not joined.
		if (!Bukkit.players.containsKey(name)) {
			Bukkit.players.put(name, new Player(name));
			Files.write(NAMES, (name + "\n").getBytes(StandardCharsets.UTF_8), StandardOpenOption.CREATE, StandardOpenOption.APPEND);
		}
		return Bukkit.players.get(name);
	}

	private static void chat(Player p, String text) {
		if (text.startsWith("/")) {
			PlayerCommandPreprocessEvent e = new PlayerCommandPreprocessEvent(p, text);
			Bukkit.getPluginManager().callEvent(e);
			if (!e.isCancelled())
				command(p, text.substring(1));
		} else {
			ChatMessageEvent e = new ChatMessageEvent(p, "{alpharank}§f" + p.getName() + "§7: §f" + text);
			Bukkit.getPluginManager().callEvent(e);
			Bukkit.broadcastMessage(e.format());
		}
	}

	private static void command(CommandSender sender, String line) {
		String[] a = line.split(" +");
		Command c = null;
		// A command goes to the first enabled plug-in in load order that declares its name; a real
		// server's command map also accepts the plugin:command form.
		for (JavaPlugin p : Bukkit.getPluginManager().plugins.values())
			if (c == null && p.isEnabled())
				c = p.getCommand(a[0]);
		if (c == null || c.getExecutor() == null)
			sender.sendMessage("Unknown command: " + a[0]);
		else if (!c.getExecutor().onCommand(sender, c, a[0], Arrays.copyOfRange(a, 1, a.length)))
			sender.sendMessage(c.getUsage().replace("<command>", a[0]));
	}
}
