/*
 * Each .class file under a listed folder becomes an entry, with its path dotted and its suffix
 * cut.
 */
package com.lorlara.automateitplugin.stubs;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import dalvik.system.DexFile;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.stream.Stream;

/**
 * Stand-in for the device's dex listing. Robolectric runs no dex, so the app's code is the class
 * path folders that Surefire names; the libraries' jars stay out, as an apk's dex holds the app.
 */
@Implements(DexFile.class)
public class ShadowDexFile {
    /**
     * Ignores the file name, which DexFile opens.
     */
    @Implementation
    protected void __constructor__(String fileName) {
    }

    @Implementation
    protected Enumeration<String> entries() throws IOException {
        List<String> classNames = new ArrayList<String>();
        for (String entry : System.getProperty("surefire.test.class.path", "").split(File.pathSeparator)) {
            Path folder = Paths.get(entry);
            if (!entry.isEmpty() && Files.isDirectory(folder)) {
                try (Stream<Path> files = Files.walk(folder)) {
                    files.map(file -> folder.relativize(file).toString())
                            .filter(name -> name.endsWith(".class"))
                            .forEach(name -> classNames.add(name.substring(0, name.length() - ".class".length())
                                    .replace(File.separatorChar, '.')));
                }
            }
        }
        return Collections.enumeration(classNames);
    }
}
