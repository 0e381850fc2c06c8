// Stand-in for the app-level mapper that the data binding compiler generates in package androidx.databinding:
// it merges the mappers of the app's modules that have data-bound layouts.
package androidx.databinding;

public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        addMapper("com.renlano.browsefile");
        addMapper("com.renlano.playback");
        addMapper("com.renlano.record");
        addMapper("com.renlano.player");
        addMapper("com.renlano.notification");
        addMapper("com.renlano.privacypolicy");
        addMapper("com.oplus.fileconvert");
    }
}
