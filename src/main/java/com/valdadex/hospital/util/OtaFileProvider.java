package com.valdadex.hospital.util;

import androidx.core.content.FileProvider;

/**
 * A separate subclass lets this provider be declared apart from any other FileProvider.
 */
public class OtaFileProvider extends FileProvider {
}
