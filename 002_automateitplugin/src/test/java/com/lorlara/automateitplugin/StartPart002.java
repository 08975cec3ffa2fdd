package com.lorlara.automateitplugin;

import com.lorlara.automateitplugin.example.PluginStarter;

/**
 * Starts part 002's program (README).
 */
public class StartPart002 extends PluginStarter {
}
