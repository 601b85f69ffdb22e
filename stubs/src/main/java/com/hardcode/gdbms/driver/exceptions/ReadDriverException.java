// Stand-in for the gvSIG host (gdbms): the checked error of reading a layer's data.
package com.hardcode.gdbms.driver.exceptions;

public class ReadDriverException extends Exception {
}
