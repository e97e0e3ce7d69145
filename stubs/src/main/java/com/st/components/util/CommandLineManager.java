// Stand-in for the host application's typed-command console: registered commands, typed lines run and their results printed.
package com.st.components.util;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class CommandLineManager {
	private static final Logger log = LogManager.getLogger(CommandLineManager.class);
	// A word, or a "quoted text" kept as one argument.
	private static final Pattern ARGUMENT = Pattern.compile("\"([^\"]*)\"|(\\S+)");
	private static final Map<String, CommandLineListener> commands = new LinkedHashMap<>();
	private static final Map<String, String> helps = new LinkedHashMap<>();

	static {
		addCommand("help", "help: list the commands", 0, args -> {
			helps.values().forEach(System.out::println);
			return true;
		});
	}

	/** argCount is the declared number of arguments; the listener gets all the words typed. */
	public static void addCommand(String name, String help, int argCount, CommandLineListener listener) {
		commands.put(name, listener);
		helps.put(name, help);
	}

	/** Runs a typed line: the longest registered name it starts with, then its arguments. Prints the result. */
	public static boolean runCommand(String line) {
		String typed = line.trim();
		String name = null;
		for (String command : commands.keySet()) {
			if ((typed.equals(command) || typed.startsWith(command + " "))
					&& (name == null || command.length() > name.length())) {
				name = command;
			}
		}
		if (name == null) {
			System.out.println("Error: unknown command \"" + typed + "\" (type help)");
			return false;
		}
		List<String> args = new ArrayList<>();
		Matcher matcher = ARGUMENT.matcher(typed.substring(name.length()));
		while (matcher.find()) {
			args.add(matcher.group(1) != null ? matcher.group(1) : matcher.group(2));
		}
		boolean result;
		try {
			result = commands.get(name).onCommandEntered(args.toArray(new String[0]));
		} catch (RuntimeException e) {
			log.error("Command failed: " + typed, e);
			result = false;
		}
		System.out.println(typed + " -> " + (result ? "OK" : "KO"));
		return result;
	}
}
