/*
 * Marker type for download adapters; it declares no methods.
 */
package com.bykv.vk.openvk.downloadnew.core;

public interface ITTDownloadAdapter {
}
