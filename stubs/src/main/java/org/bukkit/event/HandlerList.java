package org.bukkit.event;

/** Stand-in for Bukkit's HandlerList; the stand-in's PluginManager dispatches without it. */
public class HandlerList {
}
