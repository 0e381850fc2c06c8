package app.stitch

import app.interceptor.Interceptor
import java.util.ArrayList

open class StitchBase(builder: BaseBuilder) {
    open var name: String
    open var interceptors=ArrayList<Interceptor>()

    init {
        name = builder.name
        // The builder's list is shared, not copied, so later additions appear here too.
        interceptors = builder.interceptors
    }



    open class BaseBuilder(val name: String){
        val interceptors=ArrayList<Interceptor>()
    }

}
