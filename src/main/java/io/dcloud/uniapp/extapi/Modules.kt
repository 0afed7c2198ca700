/*
 * Re-exports storage, prompt, network and media functions of the uni SDK modules under this
 * package. Each function is a direct pass-through that returns whatever the module function
 * returns. No options are read, checked or changed here, so behaviour, threading and callbacks
 * belong entirely to the module functions. Only getStorageSync and downloadFile state their return
 * types; the rest take them from the module.
 */
package io.dcloud.uniapp.extapi

import uts.sdk.modules.DCloudUniMedia.SaveImageToPhotosAlbumOptions
import uts.sdk.modules.DCloudUniMedia.SaveVideoToPhotosAlbumOptions
import uts.sdk.modules.DCloudUniNetwork.DownloadFileOptions
import uts.sdk.modules.DCloudUniNetwork.DownloadTask
import uts.sdk.modules.DCloudUniPrompt.ShowActionSheetOptions
import uts.sdk.modules.DCloudUniPrompt.ShowLoadingOptions
import uts.sdk.modules.DCloudUniPrompt.ShowModalOptions
import uts.sdk.modules.DCloudUniPrompt.ShowToastOptions
import uts.sdk.modules.DCloudUniStorage.GetStorageOptions

fun getStorage(options: GetStorageOptions) = uts.sdk.modules.DCloudUniStorage.getStorage(options)
fun getStorageSync(key: String): Any? = uts.sdk.modules.DCloudUniStorage.getStorageSync(key)
fun setStorageSync(key: String, data: Any?) = uts.sdk.modules.DCloudUniStorage.setStorageSync(key, data)
fun showModal(options: ShowModalOptions) = uts.sdk.modules.DCloudUniPrompt.showModal(options)
fun showToast(options: ShowToastOptions) = uts.sdk.modules.DCloudUniPrompt.showToast(options)
fun showLoading(options: ShowLoadingOptions) = uts.sdk.modules.DCloudUniPrompt.showLoading(options)
fun hideLoading() = uts.sdk.modules.DCloudUniPrompt.hideLoading()
fun showActionSheet(options: ShowActionSheetOptions) = uts.sdk.modules.DCloudUniPrompt.showActionSheet(options)
fun downloadFile(options: DownloadFileOptions): DownloadTask = uts.sdk.modules.DCloudUniNetwork.downloadFile(options)
fun saveImageToPhotosAlbum(options: SaveImageToPhotosAlbumOptions) = uts.sdk.modules.DCloudUniMedia.saveImageToPhotosAlbum(options)
fun saveVideoToPhotosAlbum(options: SaveVideoToPhotosAlbumOptions) = uts.sdk.modules.DCloudUniMedia.saveVideoToPhotosAlbum(options)
