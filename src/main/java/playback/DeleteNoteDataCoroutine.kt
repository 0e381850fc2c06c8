/*
 * Removes the notes the database holds for the view model's media id, passed in its string form.
 */
package playback

import com.renlano.common.db.NoteDbUtils

class DeleteNoteDataCoroutine(private val viewModel: PlaybackViewModel) {
    fun deleteNoteData() {
        NoteDbUtils.deleteNoteByMediaId(viewModel.mediaId.toString())
    }
}
