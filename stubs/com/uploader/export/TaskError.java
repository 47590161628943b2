// Stand-in for the uploader SDK's error of a failed upload (com.uploader.export.TaskError).
package com.uploader.export;

public class TaskError {
    public String code;
    public String subcode;
    public String info;
}
