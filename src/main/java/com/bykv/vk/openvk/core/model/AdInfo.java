package com.bykv.vk.openvk.core.model;

/**
 * The ad that a download adapter works for.
 */
public class AdInfo {
}
