package com.belvaza.sdk.tools;

import androidx.core.content.FileProvider;

/**
 * BelvaZaFileProvider对应AndroidManifest文件的FileProvider声明
 */
public class BelvaZaFileProvider extends FileProvider {
}
