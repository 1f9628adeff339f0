/*
 * Audio element with a display name, defaulting to "AudioName", and a resource reference, both
 * written as plain text children.
 */
package com.soldevan.uboardmate.savefile.ubm.bean.media;

import com.soldevan.uboardmate.savefile.ubm.bean.BaseType;
import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("Audio")
public class UbmAudio extends BaseType {
    public String AudioName = "AudioName";

    public String AudioResource;
}
