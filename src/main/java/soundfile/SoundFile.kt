package soundfile

/**
 * A decoded record as the wave draws it: one amplitude per wave window.
 */
class SoundFile(val amplitudeData: List<Int>?)
