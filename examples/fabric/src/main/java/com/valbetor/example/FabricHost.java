/*
 * Runs the mod in an IntegratedGame that is ticked on a timer thread while the main thread reads
 * commands from standard input until end of input or stop. Player messages are printed with a
 * prefix that marks them as chat or action bar.
 */
package com.valbetor.example;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Timer;
import java.util.TimerTask;
import net.minecraft.server.IntegratedGame;

/** Starts the Fabric part in an integrated game; each line on standard input is a command typed by the player. */
public final class FabricHost {
	public static void main(String[] args) throws IOException {
		IntegratedGame game = new IntegratedGame("Player");
		game.player().messageListener = (text, actionBar) -> System.out.println((actionBar ? "[action bar] " : "[chat] ") + text.getString());
		// A daemon timer thread does not keep the JVM running once main returns.
		Timer timer = new Timer("Server thread", true);
		timer.scheduleAtFixedRate(new TimerTask() {
			@Override
			public void run() {
				game.tick(1);
			}
		}, 50, 50);
		System.out.println("petrabbit (Fabric) started: type commands as Player, e.g. /petrabbit config; stop to quit");
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		// The loop stops at end of input or at a whole line equal to stop or /stop, once
		// surrounding whitespace is stripped.
		for (String line; (line = in.readLine()) != null && !line.strip().matches("/?stop"); ) {
			if (!line.isBlank()) game.command(line.strip());
		}
		// Cancelling first prevents further scheduled ticks before the game stops.
		timer.cancel();
		game.stop();
	}
}
