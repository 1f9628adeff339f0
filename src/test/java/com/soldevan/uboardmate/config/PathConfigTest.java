/*
 * Checks, for each SaveFormat both with and without the USB flag, that PathConfig gives a save
 * path that exists as a directory under the app's storage root, and that FileNameGenerator gives
 * 50 names in a row without a repeat.
 */
package com.soldevan.uboardmate.config;

import static org.junit.Assert.assertTrue;

import com.soldevan.util.FileNameGenerator;
import com.soldevan.util.FileUtils;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PathConfigTest {

    @Test
    public void savePathOfEachFormatIsMadeUnderTheAppRootAndEachNameIsNew() {
        // The separator is appended so that a sibling directory whose name merely starts with the
        // root's name fails the prefix check.
        String root = FileUtils.getStorageDir().getAbsolutePath() + File.separator;
        for (PathConfig.SaveFormat format : PathConfig.SaveFormat.values()) {
            for (boolean usb : new boolean[]{false, true}) {
                File dir = new File(PathConfig.AppPaths.getSavePath(format, usb));
                assertTrue(dir + " for " + format, dir.isDirectory());
                assertTrue(dir + " outside " + root, dir.getAbsolutePath().startsWith(root));
            }
        }
        Set<String> names = new HashSet<>();
        for (int i = 0; i < 50; i++) {
            String name = FileNameGenerator.generate();
            // HashSet.add returns false for a name already seen, which fails the assertion.
            assertTrue("repeated " + name, names.add(name));
        }
    }
}
