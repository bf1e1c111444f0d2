/*
 * Initializes the app-wide ImageLoader when the application process starts. The memory-cache size
 * is picked from the system's free memory, which getMem reads from /proc/meminfo through a
 * reflective call to Process.readProcLines. It falls back to 4 MB when that yields 0. Disk cache,
 * thread pool, task order and download timeouts are fixed values.
 */
package com.torrerex.fitnow;

import android.app.Application;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class MyAppl extends Application {

	@Override
	public void onCreate() {
		super.onCreate();

		// 获取系统空闲内存(MB)，据此决定内存缓存大小
		float memfree = getMem();
		// getMem returns 0 on failure. The cache then gets 4 MB, as the image loader needs a positive size.
		if (memfree != 0) {
			// Maps free MB to cache MB in steps: 150 free gives 15, 50 gives 6, 12 gives 4. At 10
			// or below the cache is 40% of free memory, so 8 free gives 3.2 MB, which becomes
			// 3355443 bytes after the int cast below.
			if (memfree > 100) {
				memfree = 15;
			} else if (memfree > 70) {
				memfree = 10;
			} else if (memfree > 40) {
				memfree = 6;
			} else if (memfree > 20) {
				memfree = 5;
			} else if (memfree > 10) {
				memfree = 4;
			} else if (memfree > 0) {
				memfree = (float) (memfree * 0.4);
			}
		} else {
			memfree = 4;
		}

		// 创建配置ImageLoader(所有的选项都是可选的,只使用那些你真的想定制)，这个可以设定在APPLACTION里面，设置为全局的配置参数
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				this)
				.diskCacheFileCount(1000) // 缓存的文件数量
				.memoryCacheExtraOptions(480, 800) // 即保存的每个缓存文件的最大长宽
				.threadPoolSize(3) // 线程池内线程的数量
				.threadPriority(Thread.NORM_PRIORITY - 2) // 设置当前线程的优先级
				.denyCacheImageMultipleSizesInMemory()
				// 当同一个Uri获取不同大小的图片，缓存到内存时，只缓存一个。默认会缓存多个不同的大小的相同图片
				.memoryCache(
						new UsingFreqLimitedMemoryCache(
								(int) (memfree * 1024 * 1024))) // You can pass
																// your own
																// memory cache
																// implementation
				.memoryCacheSize((int) (memfree * 1024 * 1024))
				.diskCacheFileNameGenerator(new Md5FileNameGenerator()) // 将保存的时候的URI名称用MD5
																		// 加密默认的是hashCode()
				.tasksProcessingOrder(QueueProcessingType.LIFO) // 图片加载任务的处理顺序
				.diskCacheSize(10 * 1024 * 1024) // 缓存容量10M
				.imageDownloader(
						new BaseImageDownloader(this, 5 * 1000, 30 * 1000)) // 设置图片下载超时时间
				.writeDebugLogs().build();
		// The loader must be initialized before use; running this in Application.onCreate puts it
		// ahead of every activity's onCreate.
		ImageLoader.getInstance().init(config);
	}

	/**
	 * 获取系统空闲内存值(MB)
	 */
	private int getMem() {
		long[] mMemInfoSizes = null;
		try {
			Class<?> procClazz = Class.forName("android.os.Process");
			// Looked up by name with the signature (String, String[], long[]); it fills the long
			// array in place with the kB values for the listed labels.
			Method _readProclines = procClazz.getMethod("readProcLines",
					new Class[] { String.class, String[].class, long[].class });
			Object[] arglist = new Object[3];
			final String[] mMemInfoFields = new String[] { "MemTotal:", // 系统总大小
					"MemFree:", // 系统空闲大小
					"Buffers:", // 缓存内存
					"Cached:" // 缓存内存
			};
			mMemInfoSizes = new long[mMemInfoFields.length];
			// If invoke then throws, these preset values remain, and slot 1 gives -30 / 1024 = 0
			// by integer division, so the caller still gets 0.
			mMemInfoSizes[0] = 30;
			mMemInfoSizes[1] = -30;
			arglist[0] = new String("/proc/meminfo");
			arglist[1] = mMemInfoFields;
			arglist[2] = mMemInfoSizes;
			if (_readProclines != null) {
				_readProclines.invoke(null, arglist);
				for (int i = 0; i < mMemInfoSizes.length; i++) {
				}
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
		// The array is null only when the class or method lookup failed before allocation;
		// otherwise slot 1, MemFree in kB, divided by 1024 gives whole MB.
		if (mMemInfoSizes != null && mMemInfoSizes.length > 2) {
			return (int) (mMemInfoSizes[1] / 1024);
		} else { // 返回0，表示没有得到空闲内存
			return 0;
		}
	}
}
