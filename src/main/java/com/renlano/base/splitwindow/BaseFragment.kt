/*
 * An abstract base Fragment that inflates its layout through data binding, keeps the binding for
 * subclasses and logs each lifecycle callback. A subclass supplies logTag, layoutId() and the
 * one-argument onViewCreated. onCreateView inflates the layout and stores the binding. The
 * framework's onViewCreated then calls the subclass hook, so the binding already exists when that
 * hook runs. On state save, the host activity's window parameter is written into the outgoing
 * Bundle.
 */
package com.renlano.base.splitwindow

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment
import androidx.lifecycle.viewmodel.CreationExtras
import com.renlano.base.utils.DebugUtil

abstract class BaseFragment<V : ViewDataBinding> : Fragment() {

    companion object {
        private const val TAG = "BaseFragment"
    }

    /**
     * Subclasses supply this tag, and most lifecycle log lines here use it.
     */
    abstract var logTag: String
    /**
     * Assigned only in onCreateView, so reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mBinding: V

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        DebugUtil.i(TAG, "onActivityCreated")
        super.onActivityCreated(savedInstanceState)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        DebugUtil.i(logTag, "onAttach")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        DebugUtil.i(logTag, "onCreate")
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        DebugUtil.i(logTag, "onCreateOptionsMenu")
    }


    /**
     * Subclass setup hook, reached only through onViewCreated(View, Bundle?) below, after mBinding
     * has been assigned.
     */
    abstract fun onViewCreated(savedInstanceState: Bundle?)

    abstract fun layoutId(): Int

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        DebugUtil.i(logTag, "onCreateView")
        val layoutId = layoutId()
        this.mBinding =
            DataBindingUtil.inflate(inflater, layoutId, container, false)
        return this.mBinding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        DebugUtil.i(logTag, "onDestroy")

    }

    override fun onDestroyView() {
        super.onDestroyView()
        DebugUtil.i(logTag, "onDestroyView")
    }

    override fun onDetach() {
        super.onDetach()
        DebugUtil.i(logTag, "onDetach")
    }


    override fun onPause() {
        super.onPause()
        DebugUtil.i(logTag, "onPause")
    }

    override fun onResume() {
        super.onResume()
        DebugUtil.i(logTag, "onResume")
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // activity is null once the fragment is detached, and then no window parameter is written
        // to outState.
        activity?.let { activity ->
            SplitWindowUtil.putWindowParameterIntoSaveInstanceState(outState, activity)
            DebugUtil.i(TAG, "onSaveInstanceState put windowParameter")
        }

    }

    override fun onStart() {
        super.onStart()
        DebugUtil.i(logTag, "onStart")
    }

    override fun onStop() {
        super.onStop()
        DebugUtil.i(logTag, "onStop")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        DebugUtil.i(logTag, "onViewCreated")
        // Forwards only the saved state, because the view is already reachable through
        // mBinding.root.
        onViewCreated(savedInstanceState)
    }

    override val defaultViewModelCreationExtras: CreationExtras
        get() = CreationExtras.Empty
}
