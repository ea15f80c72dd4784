/*
 * Adapts ShareItem models to Glide so an item's icon can be loaded as a Drawable. The factory
 * builds loaders, and each loader pairs a cache key with a fetcher for any ShareItem. The fetcher
 * gets ShareItemRepository from Kodein and subscribes to the icon Single on the io scheduler. It
 * hands the drawable or the failure to Glide's callback. The key writes a fixed salt, the item's
 * type and its package name into Glide's disk-cache digest.
 */
package com.velralia.core.data.repository

import android.content.Context
import android.graphics.drawable.Drawable

import com.bumptech.glide.Priority
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.Key
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.data.DataFetcher
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory
import com.velralia.core.ApplicationContext
import com.velralia.core.data.ShareItem

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.security.MessageDigest

import org.kodein.di.Kodein
import org.kodein.di.android.kodein
import org.kodein.di.generic.instance

class ShareItemModelLoader(private val context: ApplicationContext) : ModelLoader<ShareItem, Drawable> {

    /**
     * Returning true claims every ShareItem, so Glide never needs another loader for this model
     * type.
     */
    override fun handles(model: ShareItem): Boolean {
        return true
    }

    override fun buildLoadData(model: ShareItem, width: Int, height: Int, options: Options): ModelLoader.LoadData<Drawable>? {
        // Width, height and options are ignored, so the key and fetcher depend only on the item.
        return ModelLoader.LoadData(ShareItemKey(model), ShareItemDataFetcher(context, model))
    }


    class Factory(context: Context) : ModelLoaderFactory<ShareItem, Drawable> {
        /**
         * The context is wrapped once here, and every loader this factory builds shares that
         * wrapper.
         */
        private val context: ApplicationContext = ApplicationContext(context)

        override fun build(multiFactory: MultiModelLoaderFactory): ModelLoader<ShareItem, Drawable> {
            return ShareItemModelLoader(context)
        }

        override fun teardown() {
            // Do nothing.
        }
    }


    private class ShareItemDataFetcher internal constructor(context: Context, private val shareItem: ShareItem) : DataFetcher<Drawable> {
        /**
         * Kodein is resolved lazily from the context, and the repository from Kodein, on first use
         * in loadData.
         */
        private val kodein: Kodein by kodein(context)
        private val repositoryShareItem: ShareItemRepository  by kodein.instance()
        private var disposable: Disposable? = null

        override fun loadData(priority: Priority, callback: DataFetcher.DataCallback<in Drawable>) {

            // The subscription is stored so that cancel can dispose it while the icon is still
            // loading.
            disposable = repositoryShareItem
                    .getIconSingle(shareItem)
                    .subscribeOn(Schedulers.io())
                    .subscribe(Consumer { drawable -> callback.onDataReady(drawable) },
                            Consumer { throwable: Throwable ->
                                if (throwable is Exception) {
                                    callback.onLoadFailed(throwable)
                                } else {
                                    // onLoadFailed takes an Exception, so any other Throwable,
                                    // such as an Error, is replaced by a bare Exception.
                                    callback.onLoadFailed(Exception())
                                }
                            })
        }

        override fun cleanup() {
            disposable = null
        }

        override fun cancel() {
            disposable?.dispose()
        }

        override fun getDataClass(): Class<Drawable> {
            return Drawable::class.java
        }

        override fun getDataSource(): DataSource {
            // LOCAL tells Glide the data is produced on the device rather than fetched remotely.
            return DataSource.LOCAL
        }

    }


    private class ShareItemKey(private val shareItem: ShareItem) : Key {

        private val salt = "4d8feee5-133d-4a77-8c46-1837e8eb2280"

        override fun updateDiskCacheKey(messageDigest: MessageDigest) {
            messageDigest.update(salt.toByteArray())
            // Both the enum name and its ordinal go into the digest.
            messageDigest.update(shareItem.type.name.toByteArray())
            messageDigest.update(shareItem.type.ordinal.toString().toByteArray())
            messageDigest.update(shareItem.packageName.toByteArray())
        }

        override fun equals(other: Any?): Boolean {
            return if (other is ShareItemKey) {
                // Memory-cache equality relies on ShareItem's own equals rather than on the fields
                // hashed into the digest.
                other.salt == salt && other.shareItem == shareItem
            } else {
                false
            }
        }

        override fun hashCode(): Int {
            return this.salt.hashCode() + shareItem.hashCode()
        }

    }

}
