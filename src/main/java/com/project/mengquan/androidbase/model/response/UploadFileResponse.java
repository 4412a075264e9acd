/*
 * Describes an uploaded file and orders files by ascending idx when sorted.
 */
package com.project.mengquan.androidbase.model.response;

public class UploadFileResponse implements Comparable<UploadFileResponse>{
    public int id;
    public int type;
    public String link;
    public String thumbnail;
    public double width;
    public double height;
    public String duration;//持续时长 单位：秒
    public Integer idx;

    @Override
    public int compareTo(UploadFileResponse another) {
        // Unboxes both idx values, so neither may be null; idx 2 against 5 gives -3, placing this
        // first.
        int i = this.idx - another.idx;
        if (i == 0) {
            return 0;
        } else {
            return i;
        }
    }
}
