/*
 * Holds an image source and its target size; toString serves as the memory-cache key.
 */
package com.renlano.imageload

data class ImageLoadData(var src:Any, var width: Int, var height: Int)
