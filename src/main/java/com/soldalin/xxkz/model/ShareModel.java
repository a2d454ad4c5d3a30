/*
 * Filled from the game's JSON and read only through ShareBuilderFactory.create, which copies url
 * and mediaUrl into several builder fields each; miniProgram may be null.
 */
package com.soldalin.xxkz.model;

import com.soldalin.socialshare.model.ShareType;

/**
 * The game's share, as JSON: its type (TEXT, PIC, WEB, MUSIC, VIDEO, XCX or APP), texts, image
 * and thumbnail paths (local or http), the page url, the music or video url and the mini program.
 */
public class ShareModel {

    public ShareType type;
    public String title;
    public String content;
    public String imagePath;
    public String thumbPath;
    public String url;
    public String mediaUrl;
    public MiniProgramModel miniProgram;
}
