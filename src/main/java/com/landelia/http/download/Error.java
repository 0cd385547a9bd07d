/*
 * Categories under which a download failure can be reported.
 */
package com.landelia.http.download;

/**
 * 错误类型
 */

public enum Error {
	OutOfDiskSpace, NetWorkError, Other
}
