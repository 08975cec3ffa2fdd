package com.lorlara.automateitplugin;

import com.lorlara.automateitplugin.example.PluginStarter;

/**
 * Starts part 001's program (README).
 */
public class StartPart001 extends PluginStarter {
}
