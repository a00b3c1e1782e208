/*
 * On a watch that introduces itself as "ZK40", the contacts push first sends command 0x2F with the
 * payload size, waits for the watch's 0x2F reply allowing the push, then sends command 0x30
 * holding each name and number, each ended by a NUL byte.
 */
package com.evdeno.lefun.sdk.other.helper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.evdeno.lefun.sdk.PlayedWatch;
import com.evdeno.lefun.sdk.other.model.ContactBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ContactsPushHelperTest {

    @Test
    public void contactsGoToAZk40WatchByTheTjdTool() {
        PlayedWatch watch = new PlayedWatch().connected();
        watch.introduce("ZK40");
        ContactsPushHelper helper = ContactsPushHelper.getInstance();
        helper.setContactBeanList(Arrays.asList(new ContactBean("Ann", "123"), new ContactBean("Bo", "45")));
        helper.setPushCallback(watch.push);
        helper.start();
        PlayedWatch.idle();
        // The size is 14: "Ann\0" and "123\0" take 4 bytes each, and "Bo\0" and "45\0" take 3
        // each.
        assertEquals(14, watch.written(0x2F).get(0)[6]); // the size
        watch.send(0x5A, 4, 0x2F, 1); // allowed
        byte[] contacts = (String.join("\0", "Ann", "123", "Bo", "45") + "\0").getBytes();
        // The contact bytes sit at positions 5 to 18 of the 0x30 frame.
        assertArrayEquals(contacts, Arrays.copyOfRange(watch.written(0x30).get(0), 5, 19));
        assertEquals(Arrays.asList(1f, "success"), watch.pushed);
    }
}
