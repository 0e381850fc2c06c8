package com.renlano.bradedor

/**
 * Router target of the sell-mode (store demo) feature, registered under "BradeDor". The app itself
 * calls no action of it.
 */
object BradeDorApi
