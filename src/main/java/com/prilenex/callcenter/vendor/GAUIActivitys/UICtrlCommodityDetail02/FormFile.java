package com.prilenex.callcenter.vendor.GAUIActivitys.UICtrlCommodityDetail02;

/**
 * One picture slot of a product to upload: the name sent to the server and the local file.
 */
public class FormFile {
    //上传的文件名
    public String fileName = null;
    //本地文件路径
    public String filePath = null;
}
