/*
 * Carries the search state that SohuParser2 passes through its album page requests: the target
 * vid, the album playlistId and optional cid, the current page, and a running count of videos
 * seen.
 */
package com.belnovio.videoparser;

public final class SohuAlbumQuery {
    final SohuParser2 owner;

    public int videoCount;
    public int currentPage;
    public int fetchedCount;
    public String vid;
    public String playlistId;
    public String cid;

    public SohuAlbumQuery(SohuParser2 owner) {
        super();
        this.owner = owner;
        // 200 marks "no page read yet". The first page replaces it with the album's count, which
        // then bounds the page requests.
        this.videoCount = 200;
        this.currentPage = 1;
        this.fetchedCount = 0;
        this.vid = "";
        this.playlistId = "";
        this.cid = "";
    }
}
