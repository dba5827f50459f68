package com.belnovio.videoparser;

final class TrailerRequest {
    final DoubanVideoParser owner;
    public String tid;
    public String pageUrl;

    TrailerRequest(DoubanVideoParser owner) {
        this.owner = owner;
        this.tid = "";
        this.pageUrl = "";
    }
}
