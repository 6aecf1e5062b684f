package com.renralin.mvvm.main.base

import androidx.databinding.Observable
import androidx.databinding.PropertyChangeRegistry
import kotlinx.coroutines.Job

/**
 * Расширяет преимущества обработки данных и изменения состояния View с помощью базовой работы с Databinding
 */
open class ObservableViewModel : BaseViewModal(), Observable {
    /**
     * Jobs added here are cancelled in onCleared; jobs never added keep running.
     */
    val jobs: MutableList<Job> = mutableListOf()
    private val callbacks = PropertyChangeRegistry()

    override fun addOnPropertyChangedCallback(callback: Observable.OnPropertyChangedCallback) {
        callbacks.add(callback)
    }

    override fun removeOnPropertyChangedCallback(callback: Observable.OnPropertyChangedCallback) {
        callbacks.remove(callback)
    }

    /**
     * Notifies observers that all properties of this instance have changed.
     */
    fun notifyChange() {
        // Field id 0 tells data binding that every property changed.
        callbacks.notifyCallbacks(this, 0, null)
    }

    /**
     * Notifies observers that a specific property has changed. The getter for the property
     * that changes should be marked with [androidx.databinding.Bindable] to
     * generate a field in `BR` to be used as `fieldId`.
     *
     * @param fieldId The generated BR id for the Bindable field.
     */
    fun notifyPropertyChanged(fieldId: Int) {
        callbacks.notifyCallbacks(this, fieldId, null)
    }

    /**
     * Cancels only the jobs in jobs, after the base class clean-up.
     */
    override fun onCleared() {
        super.onCleared()
        jobs.forEach { it.cancel() }
    }
}
