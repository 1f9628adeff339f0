/*
 * Position, rotation, size and lock state shared by every saved element; XStream writes mId as
 * "Id" and the other fields under their own names.
 */
package com.soldevan.uboardmate.savefile.ubm.bean;

import com.thoughtworks.xstream.annotations.XStreamAlias;

public class BaseType {
    @XStreamAlias("Id")
    public String mId;
    public double X = 0;
    public double Y = 0;
    public double Rotation = 0;
    public String Height;
    public String Width;
    public String IsLocked = "false";

}
