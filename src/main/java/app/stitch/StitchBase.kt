package app.stitch

import app.interceptor.Interceptor
import java.util.ArrayList

open class StitchBase(builder: BaseBuilder) {
    // Java callers read the fields; Kotlin callers also use the names name and component.
    @JvmField
    var componentName: String = builder.name
    var name: String
        get() = componentName
        set(value) {
            componentName = value
        }
    var component: String
        get() = componentName
        set(value) {
            componentName = value
        }

    // The builder's list is shared, not copied, so later additions appear here too.
    @JvmField
    var interceptors: ArrayList<Interceptor> = builder.interceptors



    open class BaseBuilder(val name: String){
        val interceptors=ArrayList<Interceptor>()
    }

}
