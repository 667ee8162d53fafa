/*
 * Part of the phone stand-in: the phone command. Under Robolectric, it starts the server stand-in
 * on this machine, points the app at it, launches the app from the launcher and then carries out
 * the commands read from standard input, one a line, answering on standard output:
 *   screen | tap <id or text> | press <id or text> | type <id or text> <text> | row <n> | pull down|up
 *   | wheel <n> <value> | back | start <activity class> [key=value ...] | pick <file> [file ...]
 *   | allow | marker <n> | map <lat> <lng> <zoom> | trace <id> <x,y> <x,y> ... | wait
 * It ends at the end of input.
 */
package standin.phone;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import standin.server.HouseServer;


@RunWith(RobolectricTestRunner.class)
public class PhoneSession {

    public static void main(String[] args) {
        System.exit(JUnitCore.runClasses(PhoneSession.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        HouseServer server = HouseServer.start(0);
        Phone phone = new Phone(server).launch();
        System.out.print(phone.screen());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            try {
                run(phone, line);
            } catch (RuntimeException e) {
                System.out.println("error: " + e.getMessage());
            }
        }
        server.stop();
    }

    private static void run(Phone phone, String line) {
        String[] words = line.split("\\s+", 3);
        switch (words[0]) {
            case "screen":
                System.out.print(phone.screen());
                return;
            case "tap":
                phone.tap(line.substring(4).trim());
                break;
            case "press":
                phone.press(line.substring(6).trim());
                break;
            case "type":
                phone.type(words[1], words.length > 2 ? words[2] : "");
                break;
            case "row":
                phone.row(Integer.parseInt(words[1]));
                break;
            case "pull":
                phone.pull(words[1].equals("down"));
                break;
            case "wheel":
                phone.wheel(Integer.parseInt(words[1]), words[2]);
                break;
            case "back":
                phone.back();
                break;
            case "pick":
                String[] paths = line.substring(5).trim().split("\\s+");
                java.io.File[] files = new java.io.File[paths.length];
                for (int i = 0; i < paths.length; i++) {
                    files[i] = new java.io.File(paths[i]);
                }
                phone.pick(files);
                break;
            case "allow":
                phone.allow();
                break;
            case "marker":
                phone.tapMarker(Integer.parseInt(words[1]));
                break;
            case "map":
                String[] at = line.split("\\s+");
                phone.moveMap(Double.parseDouble(at[1]), Double.parseDouble(at[2]), Float.parseFloat(at[3]));
                break;
            case "trace":
                String[] trace = line.split("\\s+");
                float[] xy = new float[(trace.length - 2) * 2];
                for (int i = 2; i < trace.length; i++) {
                    xy[(i - 2) * 2] = Float.parseFloat(trace[i].split(",")[0]);
                    xy[(i - 2) * 2 + 1] = Float.parseFloat(trace[i].split(",")[1]);
                }
                phone.trace(trace[1], xy);
                break;
            case "wait":
                phone.waitIdle();
                break;
            case "start":
                String[] parts = line.split("\\s+");
                String name = parts[1].startsWith("com.") ? parts[1] : "com.velnono.zcsk.activity." + parts[1];
                Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), name);
                for (int i = 2; i < parts.length; i++) {
                    int eq = parts[i].indexOf('=');
                    intent.putExtra(parts[i].substring(0, eq), parts[i].substring(eq + 1));
                }
                phone.start(intent);
                break;
            default:
                System.out.println("unknown command: " + words[0]);
                return;
        }
        System.out.println("now " + (phone.current() == null ? "(none)" : phone.current().getClass().getSimpleName())
                + (phone.dialog() != null ? " with a dialog" : phone.popup() != null ? " with a drop-down" : ""));
    }
}
