/*
 * Holds the channel code that OUniConstants.getDeepApi reads to choose a base URL; it is mutable
 * and starts as CONFIG_TYPE_HXOS.
 */
package com.dranolix.gamesdk.constants;

public class ChannelConfig {
	// 在这里设置渠道，取值为 OUniConstants.CONFIG_TYPE_*
	public static int channelType = OUniConstants.CONFIG_TYPE_HXOS;
}
