/*
 * Holds two string keys that mark a download as finished; the values are lowercase with
 * underscores.
 */
package edu.cmu.pocketsphinx.demo.constants;

public class ProgressTag {

    //下载角色相关的图片成功
    public static final String IMAGE_SUCCESS = "image_download_success";

    //下载音频成功
    public static final String AUDIO_SUCCESS = "audio_download_success";

}
