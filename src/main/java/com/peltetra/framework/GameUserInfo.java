/*
 * Holds the zone id that the game passes to a user plug-in through setGameUserInfo.
 */
package com.peltetra.framework;

/**
 * What the game tells a user plug-in about its player.
 */
public class GameUserInfo {
	public String zoneID;
}
