/*
 * Dialog configuration with a display frequency taken from the FREQ_ constants, integer start and
 * end times, and content entries that pair an image with a command.
 */
package com.pririlor.zhidian.model;

import java.util.List;

public class LifeDialogBean {

    public static final String FREQ_ONCE="once",FREQ_REBOOT="reboot",FREQ_1D="1d",FREQ_2D="2d",FREQ_3D="3d";

    public String id,title,freq;
    public int starttime;
    public int endtime;

    public int lastTime,indexid;


    public List<Content> content;


    public static class Content{
        public String img,cmd;
    }
}
