/*
 * Holds file_id, file_api, definition and type from one element of the Sina play API's videos
 * array. Every field starts as "", so readers can call equals and contains on them without null
 * checks.
 */
package com.belnovio.videoparser;

final class SinaVideoEntry {
    final SinaParser owner;

    public String fileId;
    public String fileApi;
    public String definition;
    public String type;

    public SinaVideoEntry(SinaParser owner) {
        super();
        this.owner = owner;
        this.fileId = "";
        this.fileApi = "";
        this.definition = "";
        this.type = "";
    }
}
