package br.com.devpaulo.legendchat.api.events;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;

/**
 * Stand-in for the chat plug-in's ChatMessageEvent: the sender and the tags of the channel's
 * format, each with the value a listener sets (empty until then).
 */
public class ChatMessageEvent extends Event {

	private final Player sender;
	private final String format;
	private final Map<String, String> tags = new LinkedHashMap<>();

	public ChatMessageEvent(Player sender, String format) {
		this.sender = sender;
		this.format = format;
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\{(\\w+)\\}").matcher(format);
		while (m.find())
			tags.put(m.group(1), "");
	}

	public Player getSender() {
		return sender;
	}

	public Set<String> getTags() {
		return tags.keySet();
	}

	public void setTagValue(String tag, String value) {
		tags.put(tag, value);
	}

	/** The format with each tag replaced by its value. */
	public String format() {
		String s = format;
		for (Map.Entry<String, String> t : tags.entrySet())
			s = s.replace("{" + t.getKey() + "}", t.getValue());
		return s;
	}
}
