package com.renlano.summary.data

/**
 * One recognised sentence of a recording, handed with the record to a summary request.
 */
class Sentence
