/*
 * Runs player commands on the given looper's thread, picking the action from msg.what and
 * forwarding it to EditPlayerController or its mediaController. Because everything runs inside
 * handleMessage, commands sent from other threads are carried out one at a time on that single
 * thread. Arguments arrive in arg1 or obj. When obj is missing or has the wrong type, it falls
 * back to 0, false, an empty string or null. Codes without a branch are ignored.
 */
package app.player

import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.os.Message
import com.renlano.base.ext.getValueWithDefault
import com.renlano.base.utils.DebugUtil

/**
 * 播放消息处理类
 */
class PlaybackMessageHandler(looper: Looper, private val playerController: EditPlayerController) : Handler(looper) {
    override fun handleMessage(msg: Message) {
        when (msg.what) {
            0 -> playerController.startPlayback()

            1 -> {
                // The position comes in arg1 as an Int and is widened to Long, so arg1 = 1500
                // plays from 1500.
                val position = msg.arg1.toLong()
                playerController.playInternal(arg = position)
            }

            2 -> {
                DebugUtil.i(playerController.logTag(), "doSeekToPlay  ${msg.obj as? Long}")
                playerController.mediaController.apply {
                    val seekTo = msg.obj as? Long ?: 0L
                    // With no player yet, playback starts fresh at seekTo. Otherwise the existing
                    // player seeks and then continues.
                    if (player == null) {
                        startToPlay(seekTo, 0L)
                    } else {
                        seekTime(seekTo)
                        continuePlay()
                    }
                }
            }

            3 -> playerController.pausePlay()

            4 -> playerController.resumePlay()

            5 -> playerController.seekAndPlay(msg.obj as? Long ?: 0, true)

            6 -> {
                DebugUtil.i(playerController.logTag(), "do replay, toggleAudioStream")
                playerController.mediaController.apply {
                    // The position is captured before the player is released, so the rebuilt
                    // player resumes at the same point.
                    val position = playerController.currentPosition()
                    // When the stream type already matches resolveAudioStreamType, nothing is
                    // rebuilt. This early return also skips both replay notifications.
                    if (streamType == resolveAudioStreamType()) {
                        DebugUtil.w("MediaPlayerController", "no need reset AudioStreamType!")
                        return@apply
                    }
                    // The replay_start and replay_end actions bracket the release and rebuild, so
                    // the listener sees the whole sequence.
                    listener?.onPlayAction("replay_start")
                    // A playing player is recreated through startToPlay. A paused one goes through
                    // prepareAt instead.
                    if (isPlaying()) {
                        player?.release()
                        listener?.onPlayAction("release")
                        player = null
                        startToPlay(position, 0L)
                    } else {
                        player?.release()
                        listener?.onPlayAction("release")
                        player = null
                        prepareAt(position)
                    }
                    listener?.onPlayAction("replay_end")
                }
            }

            7 -> {
                DebugUtil.i(playerController.logTag(), "doReleasePlay")
                playerController.mediaController.releasePlay()
                // After release, -1L clears any pending position.
                playerController.pendingPosition = -1L
            }

            8 -> {
                // Only a Boolean true obj sets the playing state. A null obj or any other type
                // counts as false.
                playerController.setPlayingState(msg.obj as? Boolean == true)
            }

            9 -> {
                // While playState is -1, which the log calls init, the speed change is dropped.
                if (playerController.playState.value == -1) {
                    DebugUtil.i(playerController.logTag(), "do changeSpeed return by play state is init")
                    return
                }
                // A null speedIndex falls back to index 1, so SPEEDS[1] is used.
                val speed: Float = EditPlayerController.SPEEDS[playerController.speedIndex.value ?: 1]
                DebugUtil.d(playerController.logTag(), "changePlaybackSpeed to:$speed")
                playerController.mediaController.changePlaybackSpeed(speed, true)
            }

            99 -> playerController.cleanUp()

            // Like case 5, this reads a Long from obj and defaults to 0 when obj is missing.
            100 -> playerController.seekTo(msg.obj as? Long ?: 0L)

            101 -> playerController.setPlayState(msg.obj as? String ?: "")

            102 -> {
                DebugUtil.i(playerController.logTag(), "doOnResetPlayState, ${playerController.state},isPlaying()=${playerController.isPlaying()}")
                // Only states 4 and 2 are acted on; any other state makes this message a no-op.
                if (playerController.state in listOf(4, 2)) {
                    // 这里要判断是在播放中还是播放暂停
                    if (playerController.isPlaying()) {
                        // Playback that is already running only has its play state reset. Paused
                        // playback resumes only if the position is short of the duration.
                        playerController.setPlayState("onResetPlayState")
                    } else {
                        // 如果没有播放完
                        if (playerController.positionState.getValueWithDefault() < playerController.getDuration()) {
                            // A prepared player continues; without one playback starts anew.
                            if (playerController.mediaController.player != null) {
                                playerController.mediaController.continuePlay()
                            } else {
                                playerController.playInternal()
                            }
                        }
                    }
                }
            }

            // An obj that is not a Uri passes null to setSource.
            103 -> playerController.setSource(msg.obj as? Uri)

        }
    }
}
