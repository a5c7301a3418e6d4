/*
 * Checks two pure rules with plain JUnit and no Android runtime: the version comparison behind the
 * update check, and the alpha scaling of a status bar colour.
 */
package com.valdadex.hospital;

import com.lib.utils.VersionUtil;
import com.valdadex.hospital.util.StatusBarUtils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The rules under the update check (VersionUtil) and the status bar colour (StatusBarUtils). */
public class VersionAndColorRulesTest {

    @Test
    public void newerOnlyWhenAServerPartIsGreaterNumerically() {
        // Parts compare as numbers, not text, so 10 beats 9 in the third part.
        assertTrue(VersionUtil.isNewVersionName("1.2.9", "1.2.10"));
        assertFalse(VersionUtil.isNewVersionName("1.2.10", "1.2.9"));
        // A missing trailing part and a zero do not count as newer, so 1.1.0 is no update over
        // 1.1.
        assertFalse(VersionUtil.isNewVersionName("1.1", "1.1.0"));
        // An empty server version is never newer.
        assertFalse(VersionUtil.isNewVersionName("1.0.0", ""));
    }

    @Test
    public void mixtureColorScalesAlphaAndTakesNoAlphaAsOpaque() {
        // An alpha of zero is treated as 0xFF, and 0xFF times 0.5 truncates to 0x7F, while 0x80
        // times 0.5 gives 0x40.
        assertEquals(0x7F123456, StatusBarUtils.mixtureColor(0x00123456, 0.5f));
        assertEquals(0x40123456, StatusBarUtils.mixtureColor(0x80123456, 0.5f));
        assertEquals(0xFF123456, StatusBarUtils.mixtureColor(0xFF123456, 1f));
        assertEquals(0x00123456, StatusBarUtils.mixtureColor(0xFF123456, 0f));
    }
}
