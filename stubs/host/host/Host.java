/* Stand-in for the Android host: starts stub.StubServer and the app in Robolectric (host.Device), then
 * plays the lines of standard input (README: Start the app) and prints what a user would see. */
package host;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class Host {
    private static final String EOF = "\u0000";

    public static void main(String[] args) {
        org.junit.runner.Result result = JUnitCore.runClasses(Host.class);
        result.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        StubServer server = StubServer.start();
        server.registerType = Integer.getInteger("registerType", 1);
        server.jyStatus = Integer.getInteger("jyStatus", 0);
        server.toutiaoShow = Boolean.getBoolean("toutiaoShow");
        server.addAccount("payer", "123456").isPayUser = 1;
        server.addAccount("realname", "123456").identifyStatus = 0;
        server.addAccount("realfirst", "123456").certBeforeLogin = true;
        StubServer.Account notice = server.addAccount("notice", "123456");
        notice.showMsgModal = notice.onlinePushStatus = 1;
        LinkedBlockingQueue<String> lines = new LinkedBlockingQueue<>();
        new Thread(() -> { // named: Device.settle waits for the app's unnamed threads only
            Scanner in = new Scanner(System.in, StandardCharsets.UTF_8);
            while (in.hasNextLine()) lines.add(in.nextLine());
            lines.add(EOF);
        }, "stdin").start();
        Device d = new Device();
        d.out = System.out;
        d.start();
        d.settle();
        for (String line; !EOF.equals(line = lines.poll(50, TimeUnit.MILLISECONDS)); ) {
            d.pump();
            if (line == null || (line = line.trim()).isEmpty()) continue;
            System.out.println("> " + line);
            String[] w = line.split("\\s+", 3);
            try {
                if (w[0].equals("type") && w.length == 3) d.type(w[1], w[2]);
                else if (w[0].equals("click") && w.length >= 2) d.click(w[1]);
                else if (w[0].equals("back")) d.back();
                else d.call(w[0], line.length() > w[0].length() ? line.substring(w[0].length()).trim() : null);
            } catch (AssertionError | RuntimeException e) {
                System.out.println("[错误] " + e.getMessage());
            }
            d.settle();
            if (d.activity.isFinishing()) {
                System.out.println("[退出] 游戏已关闭");
                break;
            }
        }
    }
}
