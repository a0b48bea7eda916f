/*
 * Top-level helpers that join with Threads.kt into the single Java class KUtils: sleeping that
 * never throws, stream copying with throttled progress callbacks, quiet closing, toasts,
 * debug-only failure, and small null-tolerant ByteArray and Set extensions. copyStream is the only
 * stateful part, and it takes its throttle from the file-private progressIntervalMs.
 */
@file:JvmName("KUtils")
@file:JvmMultifileClass

package net.velvilia.util

import java.io.Closeable
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import net.velvilia.util.log.logMessage

fun sleep(ms: Int) {
  sleep(ms.toLong())
}


/**
 * Any exception, an interrupt included, is caught and dropped, so the call returns normally,
 * possibly before ms has passed.
 */
fun sleep(ms: Long) {
  try {
    Thread.sleep(ms)
  } catch (e: Exception) {
  }
}

/**
 * 进度回调的最小间隔(毫秒)
 */
private var progressIntervalMs = 50;

/**
 *  将输入流的内容传递到输出流
 *
 * @param input InputStream 输入流
 * @param closeInput Boolean 自动关闭输入流
 * @param os OutputStream 输出流
 * @param closeOutput Boolean 自动关闭输出流
 * @param totalLength Int 输入流总大小
 * @param progress Progress? 进度回调
 */
@Throws(IOException::class)
fun copyStream(
    input: InputStream,
    closeInput: Boolean,
    os: OutputStream,
    closeOutput: Boolean,
    totalLength: Int,
    progress: Progress?
) {

  var transmitted = 0

  try {

    // onProgress receives the expected total before any byte is read; a totalLength of 0 or less
    // makes every reported percent 0.
    progress?.apply {
      onProgress(totalLength);
    };

    val data = ByteArray(4096)
    var count: Int
    var lastProcessed = System.currentTimeMillis();
    var now = lastProcessed;
    count = input.read(data)
    while (count != -1) {
      os.write(data, 0, count)
      transmitted += count
      if (progress != null) {
        now = System.currentTimeMillis()
        // The update fires only when more than progressIntervalMs has passed, so with 4096-byte
        // reads arriving every millisecond there is about one call per 51 reads.
        if (now - lastProcessed > progressIntervalMs) {

          // The product is computed as a Long because transmitted * 100 overflows Int past about
          // 21 MB; for example, 1024 of 4096 bytes gives 25.
          progress.onUpdate(
              transmitted, totalLength,
              if (totalLength > 0) (transmitted.toLong() * 100 / totalLength).toInt() else 0
          )
          lastProcessed = now

        }
      }
      count = input.read(data)
    }
    os.flush()

    // A last, unthrottled update after flush, so a successful copy always reports its final count
    // even if the loop skipped it.
    progress?.apply {
      onUpdate(
          transmitted, totalLength,
          if (totalLength > 0) (transmitted.toLong() * 100 / totalLength).toInt() else 0
      )
    };

  } finally {
    // The streams are closed and onComplete is called even when a read or write threw, so
    // onComplete by itself does not mean success.
    if (closeInput) {
      closeQuietly(input)
    }
    if (closeOutput) {
      closeQuietly(os)
    }
    progress?.apply {
      onComplete()
    };
  }
}


fun closeQuietly(closeable: Closeable?) {
  if (closeable != null) {
    try {
      closeable.close()
    } catch (e: Exception) {
      e.printStackTrace()
    }

  }
}

/**
 * Arguments are joined with no separator, so toast("a", 1, null) shows a1null; the buffer capacity
 * is only a size guess.
 */
fun toast(vararg args: Any?) {
  val sb = StringBuffer(args.size * 8 + 8)
  for (obj in args) {
    sb.append(Util.toText(obj))
  }
  ToastUtil.show(sb.toString())
}

/**
 * It always logs at warning level but throws only in debug builds, so in release the caller
 * carries on after this returns.
 */
fun logAndThrow(msg: String) {

  logMessage(msg)
  if (isDebug) {
    throw IllegalStateException(msg);
  }

}


val isDebug: Boolean
  get() = Util.isDebug()

val <T> Set<T>?.isNullOrEmpty: Boolean
  get() = if (this != null) this.isEmpty() else true

/**
 * Returns false for a null receiver or one shorter than the prefix; an empty prefix matches any
 * non-null array, and [1, 2, 3] starts with 1, 2.
 */
fun ByteArray?.startsWith(vararg bytes: Byte): Boolean {
  return if (this != null) {
    if (this.size < bytes.size) {
      return false
    }
    var matches = true
    for (i in 0..bytes.lastIndex) {
      if (this[i] != bytes[i]) {
        matches = false
        break
      }
    }
    matches
  } else {
    false
  };
}

/**
 * Always returns a new array: [1, 2, 3, 4].drop(1) is [2, 3, 4], while a null receiver or a count
 * >= size gives an empty one.
 */
fun ByteArray?.drop(count: Int): ByteArray {
  if (this == null || this.size <= count) {
    return ByteArray(0);
  }
  var data = ByteArray(this.size - count);

  for (it in 0..this.lastIndex) {
    if (it >= count) {
      data[it - count] = this[it];
    }
  }


  return data
}
