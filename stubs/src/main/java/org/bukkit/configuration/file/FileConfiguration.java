package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/**
 * Stand-in for Bukkit's YAML configuration: a file read and written with SnakeYAML, where a dotted
 * path such as mysql.use names nested keys.
 */
public class FileConfiguration {

	private final File file;
	private Map<String, Object> root = new LinkedHashMap<>();

	public FileConfiguration(File file) {
		this.file = file;
		if (file.exists())
			try (Reader r = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
				Map<String, Object> m = new Yaml().load(r);
				if (m != null)
					root = m;
			} catch (IOException e) {
				e.printStackTrace();
			}
	}

	private Object get(String path) {
		Object o = root;
		for (String k : path.split("\\."))
			o = o instanceof Map ? ((Map<?, ?>) o).get(k) : null;
		return o;
	}

	public boolean contains(String path) {
		return get(path) != null;
	}

	@SuppressWarnings("unchecked")
	public void set(String path, Object value) {
		Map<String, Object> m = root;
		String[] k = path.split("\\.");
		for (int i = 0; i < k.length - 1; i++)
			m = (Map<String, Object>) m.computeIfAbsent(k[i], x -> new LinkedHashMap<>());
		// Unlike Bukkit, where setting null removes the key, a null value stays in the map here,
		// so contains gives false but save still writes the key.
		m.put(k[k.length - 1], value);
	}

	public boolean getBoolean(String path) {
		return Boolean.TRUE.equals(get(path));
	}

	public String getString(String path) {
		Object o = get(path);
		return o == null ? null : o.toString();
	}

	public int getInt(String path) {
		Object o = get(path);
		return o instanceof Number ? ((Number) o).intValue() : 0;
	}

	public List<String> getStringList(String path) {
		List<String> l = new ArrayList<>();
		Object o = get(path);
		if (o instanceof List)
			((List<?>) o).forEach(e -> l.add(String.valueOf(e)));
		return l;
	}

	public void save() {
		DumperOptions o = new DumperOptions();
		o.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		try (Writer w = Files.newBufferedWriter(file.toPath(), StandardCharsets.UTF_8)) {
			new Yaml(o).dump(root, w);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
