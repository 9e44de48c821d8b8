/*
 * App 后端的替身（stand-in for the app's backend）：接口失败时抛出，信封里成为 error / errorMsg。
 */
package stub.server;

final class Fail extends RuntimeException {
    final String code;

    Fail(String msg) {
        this("1", msg);
    }

    Fail(String code, String msg) {
        super(msg);
        this.code = code;
    }
}
