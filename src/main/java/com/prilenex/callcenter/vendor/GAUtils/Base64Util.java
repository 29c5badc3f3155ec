package com.prilenex.callcenter.vendor.GAUtils;

import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class Base64Util
{
    /**
     * 将文件转为base64字符串
     */
    public static String encodeBase64File(String strFullPath)
    {
        String strBase64 = "";

        //检测文件是否存在
        File file = new File(strFullPath);
        // A missing path returns the empty string, which is the only signal of failure the caller
        // gets.
        if (!file.exists())
            return strBase64;

        //get the byte from the file
        byte[] imageByte = new byte[(int)file.length()];

        // If the file vanishes or cannot be read, the exceptions are printed and the empty
        // string is returned.
        FileInputStream fis = null;
        try
        {
            fis = new FileInputStream(file);
            // Reads repeat until the buffer is full; a stream that ends early yields the empty string.
            int offset = 0;
            while (offset < imageByte.length)
            {
                int count = fis.read(imageByte, offset, imageByte.length - offset);
                if (count < 0)
                    return strBase64;
                offset += count;
            }
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
            return strBase64;
        }
        catch (IOException e)
        {
            e.printStackTrace();
            return strBase64;
        }
        finally
        {
            try
            {
                if (fis != null)
                    fis.close();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }

        // DEFAULT flags insert line breaks every 76 characters, so the result is multi-line.
        strBase64 = Base64.encodeToString(imageByte,Base64.DEFAULT);

        return strBase64;
    }
}
