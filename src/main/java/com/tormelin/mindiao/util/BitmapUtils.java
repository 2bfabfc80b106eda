/*
 * Re-encodes a bitmap as JPEG, lowering the quality until the encoded data is at most 500 KB, and
 * decodes the result back into a new Bitmap. Timings and sizes are printed along the way.
 */
package com.tormelin.mindiao.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

public class BitmapUtils {

    /**
     * 质量压缩
     */
    public static Bitmap compressImage(Bitmap image) {

	ByteArrayOutputStream baos = new ByteArrayOutputStream();
	System.out.println("123");
	int start = (int) System.currentTimeMillis();
	System.out.println("1234");
	// A first encode at quality 100 measures the full-quality size that the checks below compare
	// against.
	image.compress(Bitmap.CompressFormat.JPEG, 100, baos);// 质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
	int end = (int) System.currentTimeMillis();
	int re=end - start;

	System.out.println("总共用了：" + re + "毫秒");
	System.out.println("baos.toByteArray().length / 1024===" + baos.toByteArray().length / 1024);
	int options = 100;

	if (baos.toByteArray().length / 1024 > 500) {// 如果图片大于500kb，按比例压缩
	    	// Example: 1600 KB gives hh = 1600 / 500 = 3 and a quality of 100 / 3 = 33. hh is at
	    	// least 1 because this branch needs more than 500 KB.
	    	int hh = baos.toByteArray().length / 1024 / 500;
		int quality = 100 / hh;
		image.compress(Bitmap.CompressFormat.JPEG, quality, baos);// 这里压缩quality%，把压缩后的数据存放到baos中
	}

	// Sizes are compared in whole KB by integer division, so 500.9 KB counts as 500 and stops the
	// loop. Each pass clears the stream and re-encodes at 90, 80 and so on, counting down from 100
	// rather than from quality.
	while (baos.toByteArray().length / 1024 > 500) {// 循环判断压缩后图片是否大于500kb,大于继续压缩
	    baos.reset();// 重置baos即清空baos
	    options -= 10;// 每次都减少10
	    image.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
	}

	int end1 = (int) System.currentTimeMillis();
	int re1=end1 - end;
	System.out.println("总共用了：" + re1 + "毫秒");
	ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());// 把压缩后的数据baos存放到ByteArrayInputStream中
	// Only the encoded byte size shrinks, so the decoded bitmap keeps the original pixel
	// dimensions.
	Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);// 把ByteArrayInputStream数据生成图片
	return bitmap;
    }
}
