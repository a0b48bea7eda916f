/*
 * The fluent setters return this, so build() adds nothing and can be skipped; cache starts false,
 * so without enableCache every load downloads again.
 */
package net.velvilia.util.imgloader

/**
 * How ImgLoader gets a bitmap: enableCache uses the file already downloaded into the app's cache (else
 * the image is downloaded again); sizeLimit / limit is the most pixels (width x height) it is decoded to.
 */
class BmpConfig {
    var cache = false
        private set
    var maxPixels = 0
        private set

    fun enableCache(): BmpConfig {
        cache = true
        return this
    }

    fun sizeLimit(maxPixels: Int): BmpConfig {
        this.maxPixels = maxPixels
        return this
    }

    fun limit(maxPixels: Int): BmpConfig {
        return sizeLimit(maxPixels)
    }

    fun build(): BmpConfig {
        return this
    }
}
