/*
 * Stand-in for the app's cloud server (part of CloudServer): what robots record as they work
 * (delivery tasks, face recognitions, cruise records and the temperatures taken on them), a
 * robot's elevators, and the app's latest version with its package. In-memory state a run adds
 * through CloudServer; the app lists it newest first, a page at a time from the offset it sends.
 */
package standin.server;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.ToLongFunction;

import cn.zenrerio.componentnavigation.domain.ElevatorVo;
import cn.zenrerio.padbotlib.domain.*;

import static standin.server.CloudServer.ROUTES;

final class Records {

    static final int PAGE = 20;

    static final List<DeliveryTaskVo> deliveries = new ArrayList<>();
    static final List<FaceRecognizeRecordVo> faces = new ArrayList<>();
    static final Map<String, List<CruiseRecordVo>> cruises = new LinkedHashMap<>();          // by serial number
    static final Map<String, List<TemperatureRecordVo>> temperatures = new LinkedHashMap<>(); // by cruise perform id
    static final Map<String, List<ElevatorVo>> elevators = new LinkedHashMap<>();             // by serial number
    /** The latest version: version code, notes, package name; null when none is set. */
    static String[] latest;

    private Records() {
    }

    static void clear() {
        deliveries.clear();
        faces.clear();
        cruises.clear();
        temperatures.clear();
        elevators.clear();
        latest = null;
    }

    /** Adds the record and keeps the list newest first. */
    static <T> void add(List<T> list, T record, ToLongFunction<T> time) {
        list.add(record);
        list.sort(Comparator.comparingLong(time).reversed());
    }

    /** The page of the list from the offset the app sent. */
    static <T> List<T> page(List<T> all, CloudServer.Req r) {
        int from = Math.min(Math.max(0, r.i("os", 0)), all.size());
        return new ArrayList<>(all.subList(from, Math.min(from + PAGE, all.size())));
    }

    static boolean more(List<?> all, CloudServer.Req r) {
        return Math.max(0, r.i("os", 0)) + PAGE < all.size();
    }

    /** Whether the record's time falls on the day the app asks for (yyyy-M-d), or no day is asked. */
    static boolean onDay(long time, String day) {
        if (day == null) {
            return true;
        }
        SimpleDateFormat f = new SimpleDateFormat("yyyy-M-d");
        try {
            return f.format(f.parse(day)).equals(f.format(time));
        } catch (ParseException e) {
            return false;
        }
    }

    static VersionUpdateResult version(CloudServer.Req r) {
        VersionUpdateResult res = new VersionUpdateResult(10000);
        if (latest != null) {
            res.setNeedUpdate(Long.parseLong(latest[0]) > r.i("cv", 0));
            res.setVersion(latest[0]);
            res.setContent(latest[1]);
            res.setPackageName(latest[2]);
            byte[] pkg = CloudServer.blobs.get("oss/" + latest[2]);
            res.setUpdateUrl(CloudServer.url() + "oss/" + latest[2]);
            res.setPackageSize(pkg.length);
            res.setPackageMD5(Accounts.md5(pkg));
        }
        return res;
    }

    static void register() {
        ROUTES.put("deliveryrobot/loadDeliveryTaskList", r -> {
            List<DeliveryTaskVo> all = new ArrayList<>();
            for (DeliveryTaskVo t : deliveries) {
                if (t.getSerialNumber().equals(r.p("sn"))) {
                    all.add(t);
                }
            }
            DeliveryTaskPageListResult res = new DeliveryTaskPageListResult(10000);
            res.setDeliveryTaskVoList(page(all, r));
            res.setHasMore(more(all, r));
            return res;
        });
        ROUTES.put("cloudserver/loadFaceRecognizeRecord", r -> {
            List<FaceRecognizeRecordVo> all = new ArrayList<>();
            for (FaceRecognizeRecordVo f : faces) {
                Robots.Robot robot = Robots.robots.get(f.getRobotSerialNumber());
                if (robot != null && robot.relation.containsKey(r.p("au"))) {
                    all.add(f);
                }
            }
            FaceRecognizeRecordListResult res = new FaceRecognizeRecordListResult(10000);
            res.setRecordList(page(all, r));
            res.setHasMore(more(all, r));
            return res;
        });
        ROUTES.put("cloudserver/loadRobotCruiseRecord", r -> {
            List<CruiseRecordVo> all = new ArrayList<>();
            for (CruiseRecordVo c : cruises.getOrDefault(r.p("sn"), new ArrayList<>())) {
                if (onDay(c.getCreateTime(), r.p("qd"))) {
                    all.add(c);
                }
            }
            CruiseRecordVoListResult res = new CruiseRecordVoListResult(page(all, r), 10000);
            res.setHasMore(more(all, r));
            return res;
        });
        ROUTES.put("cloudserver/loadNewestCruiseRecord", r -> {
            List<CruiseRecordVo> all = cruises.getOrDefault(r.p("sn"), new ArrayList<>());
            return new CruiseRecordVoResult(all.isEmpty() ? null : all.get(0), 10000);
        });
        ROUTES.put("cloudserver/loadTemperatureRecordForCruiseRecord", r -> {
            List<TemperatureRecordVo> all = temperatures.getOrDefault(r.p("pid"), new ArrayList<>());
            TemperatureRecordVoListResult res = new TemperatureRecordVoListResult(10000);
            res.setRecordList(page(all, r));
            res.setHasMore(more(all, r));
            return res;
        });
        ROUTES.put("elevator/loadElevatorList", r -> {
            ElevatorListResult res = new ElevatorListResult(10000);
            res.setElevatorVoList(new ArrayList<>(elevators.getOrDefault(r.p("sn"), new ArrayList<>())));
            return res;
        });
        ROUTES.put("cloudserver/checkVersionUpdate", Records::version);
        ROUTES.put("cloudserver/check_2_0_VersionUpdate", Records::version);
    }
}
