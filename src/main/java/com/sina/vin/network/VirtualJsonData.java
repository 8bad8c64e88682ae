/*
 * Maps a file into memory read-only and decodes its last line-feed-delimited paragraph as GBK
 * text, and separately loads an asset file whole as UTF-8. The constructor runs openbook and then
 * getText. getText relies on the buffer, length and start offset that openbook stores, and passes
 * that offset to readParagraphBack, which scans backwards from it. Both text readers log what they
 * produce and return null when reading or decoding fails.
 */
package com.sina.vin.network;

import android.content.Context;

import com.sina.vin.utils.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

import org.apache.http.util.EncodingUtils;

/**
 * Json如何取出数据
 */
public class VirtualJsonData {
	/**
	 * 缓存
	 */
	private File book_file = null;
	/**
	 * 缓存文件大小
	 */
	private int m_mbBufLen = 0;
	/**
	 * JSON字符格式
	 */
	private String m_strCharsetName = "GBK";
	/**
	 * 内存文件
	 */
	private MappedByteBuffer m_mbBuf = null;
	
	public static final String noticeJson="";
	/**
	 * 开始读取的位置
	 */
	private int beginLen = 0;
	
	/**
	 * 打开指定路径的JSON数据文件并读取文本
	 */
	public VirtualJsonData(String strFilePath,Context objContext){
		try {
			openbook(strFilePath);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		
		getText();
	}
	/**
	 * assets中 读取JSON字符文件
	 */
	public static String getAssetsText(String strFileName,Context objContext){
        
		String resultString = null;  
        
		try{
            InputStream is = objContext.getResources().getAssets().open(strFileName);
            int len = is.available();//获取文件的大小  
            byte[] buffer = new byte[len];  
            is.read(buffer);  
            resultString = EncodingUtils.getString(buffer, "UTF-8");  
        }catch(Exception e){
             e.printStackTrace();  }
        if(resultString != null){
        	Log.e("VirtualJsonData="+resultString);
        	
        }else{
        	
        	Log.e("VirtualJsonData=nononononononotext");
        }
        
        return resultString;
    }
	/**
	 * 获取字符
	 */
	public String getText() {
		
        String strParagraph = null;
        byte[] paraBuf = readParagraphBack(beginLen); // 读取上一段落          
        try {
            strParagraph = new String(paraBuf, m_strCharsetName);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if(strParagraph != null){
        	Log.e("VirtualJsonData="+strParagraph);
        }else{
        	
        	Log.e("VirtualJsonData=nononononononotext");
        }
        return strParagraph;
	}

	public void openbook(String strFilePath) throws IOException {
		book_file = new File(strFilePath);
		long lLen = book_file.length();
		m_mbBufLen = (int)lLen;
		m_mbBuf = new RandomAccessFile(book_file, "r").getChannel().map(FileChannel.MapMode.READ_ONLY, 0, lLen);
		// getText reads back from the end of the file.
		beginLen = m_mbBufLen;
	}
	
	/**
	 * Walks back from nFromPos to the byte after the nearest earlier line feed, then copies the
	 * bytes from there up to nFromPos. A line feed right at the end does not stop the scan, so a
	 * trailing newline stays in the result. Example: for "ab\ncd\n" (6 bytes, nFromPos 6), index 5
	 * is passed, index 2 stops the scan, the start becomes 3, and the 3 bytes "cd\n" are returned.
	 */
	protected byte[] readParagraphBack(int nFromPos) {
		int nEnd = nFromPos;
		int i;
		byte b0, b1;
		// The UTF-16 branches match a two-byte line feed in their byte order and skip both bytes.
		// The charset field stays "GBK" in this class, so the single-byte branch is the one that
		// runs.
		if (m_strCharsetName.equals("UTF-16LE")) {
			i = nEnd - 2;
			while (i > 0){
				b0 = m_mbBuf.get(i);
				b1 = m_mbBuf.get(i+1);
				if (b0 == 0x0a && b1 == 0x00 && i != nEnd-2){
					i += 2;
					break;
				}
				i--;
			}
			
		}
		else if (m_strCharsetName.equals("UTF-16BE")) {
			i = nEnd - 2;
			while (i > 0){
				b0 = m_mbBuf.get(i);
				b1 = m_mbBuf.get(i+1);
				if (b0 == 0x00 && b1 == 0x0a && i != nEnd-2){
					i += 2;
					break;
				}
				i--;
			}
		}
		else {
			i = nEnd - 1;
			while (i > 0){
				b0 = m_mbBuf.get(i);
				if (b0 == 0x0a && i != nEnd-1){
					i++;
					break;
				}
				i--;
			}
		}
		// If no line feed is found, the loop ends at 0 and the paragraph starts at the first byte.
		// An empty buffer makes i -1, which is clamped to 0 and yields an empty array.
		if (i < 0)
			i = 0;
		int nParaSize = nEnd - i;
		int j;
		byte[] buf = new byte[nParaSize];
		for (j = 0; j < nParaSize; j++) {
			buf[j] = m_mbBuf.get(i + j);
		}
		
		return buf;
	}

}
