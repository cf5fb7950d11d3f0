/*
 * Stand-in for the app's cloud server (part of CloudServer): a robot's indoor maps (each with a map
 * image the stand-in draws and serves at images/<mapId>.png), target points, cruise paths and cruise
 * tasks. In-memory state built from what the app sends.
 */
package standin.server;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import cn.zenrerio.componentnavigation.domain.CruisePathVo;
import cn.zenrerio.componentnavigation.domain.CruisePointVo;
import cn.zenrerio.componentnavigation.domain.IndoorMapVo;
import cn.zenrerio.componentnavigation.domain.IndoorMapVoListResult;
import cn.zenrerio.componentnavigation.domain.RobotTargetPointVo;
import cn.zenrerio.padbotlib.domain.CruisePathVoResult;
import cn.zenrerio.padbotlib.domain.RequestCruisePathVo;
import cn.zenrerio.padbotlib.domain.RequestCruisePointVo;
import cn.zenrerio.padbotlib.domain.RobotCruiseTaskVo;
import cn.zenrerio.padbotlib.domain.RobotCruiseTaskVoListResult;
import cn.zenrerio.padbotlib.domain.RobotCruiseTaskVoResult;
import cn.zenrerio.padbotlib.domain.RobotTargetPointVoResult;

import static standin.server.CloudServer.ROUTES;
import static standin.server.CloudServer.code;
import static standin.server.CloudServer.nextId;
import static standin.server.Robots.robot;

final class Maps {

    private Maps() {
    }

    /** A new map for the robot, 400 x 300 cells, with its image stored for GET. */
    static IndoorMapVo newMap(Robots.Robot robot) {
        IndoorMapVo map = new IndoorMapVo();
        map.setId(nextId("map"));
        map.setMapName(map.getId());
        map.setCustomMapName("Map " + (robot.maps.size() + 1));
        map.setWidth(400);
        map.setHeight(300);
        map.setResolution(0.05);
        map.setFloor(1);
        map.setDefaultUse(robot.maps.isEmpty());
        map.setTargetPointVoList(new ArrayList<>());
        map.setCruisePathVoList(new ArrayList<>());
        String key = "images/" + map.getId() + ".png";
        map.setImageUrl(CloudServer.url() + key);
        CloudServer.blobs.put(key, png(map.getWidth(), map.getHeight()));
        robot.maps.add(map);
        return map;
    }

    static byte[] png(int w, int h) {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(0x9E9E9E));
        g.fillRect(0, 0, w, h);
        g.setColor(Color.WHITE);
        g.fillRect(20, 20, w - 40, h - 40);
        g.setColor(Color.BLACK);
        g.drawRect(20, 20, w - 40, h - 40);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /** The robot's maps and paths; each map also lists the paths that pass its points. */
    static IndoorMapVoListResult mapList(Robots.Robot robot) {
        if (robot == null || robot.maps.isEmpty()) {
            return new IndoorMapVoListResult(41000);
        }
        for (IndoorMapVo map : robot.maps) {
            List<CruisePathVo> onMap = new ArrayList<>();
            for (CruisePathVo path : robot.paths) {
                for (CruisePointVo p : path.getCruisePointVoList()) {
                    if (point(map, p.getPointId()) != null) {
                        onMap.add(path);
                        break;
                    }
                }
            }
            map.setCruisePathVoList(onMap);
        }
        IndoorMapVoListResult res = new IndoorMapVoListResult(10000);
        res.setMapVoList(new ArrayList<>(robot.maps));
        res.setCruisePathVoList(new ArrayList<>(robot.paths));
        return res;
    }

    static IndoorMapVo map(Robots.Robot robot, String id) {
        for (IndoorMapVo m : robot.maps) {
            if (m.getId().equals(id)) {
                return m;
            }
        }
        return null;
    }

    static RobotTargetPointVo point(IndoorMapVo map, String id) {
        for (RobotTargetPointVo p : map.getTargetPointVoList()) {
            if (p.getId().equals(id)) {
                return p;
            }
        }
        return null;
    }

    static CruisePathVo path(Robots.Robot robot, String id) {
        for (CruisePathVo p : robot.paths) {
            if (p.getId().equals(id)) {
                return p;
            }
        }
        return null;
    }

    static RobotCruiseTaskVo task(Robots.Robot robot, String id) {
        for (RobotCruiseTaskVo t : robot.tasks) {
            if (t.getId().equals(id)) {
                return t;
            }
        }
        return null;
    }

    static void register() {
        ROUTES.put("indoormap/loadIndoorMapList", r -> mapList(robot(r, "sn")));
        ROUTES.put("indoormap/indoorMapMapAndTargetPointLoadSupportMore", r -> mapList(robot(r, "r")));
        ROUTES.put("indoormap/indoorMapMapDelete", r -> {
            Robots.Robot robot = robot(r, "ru");
            if (robot != null) {
                robot.maps.removeIf(m -> m.getId().equals(r.p("mi")));
            }
            return mapList(robot);
        });
        ROUTES.put("indoormap/indoorMapMapSwitchDefault", r -> {
            Robots.Robot robot = robot(r, "ru");
            if (robot != null && map(robot, r.p("mi")) != null) {
                for (IndoorMapVo m : robot.maps) {
                    m.setDefaultUse(m.getId().equals(r.p("mi")));
                }
            }
            return mapList(robot);
        });

        // ---- target points ----
        ROUTES.put("indoormap/indoorMapTargetPointSaveOrUpdate", r -> {
            Robots.Robot robot = robot(r, "r");
            RobotTargetPointVo sent = CloudServer.parse(r.p("p"), RobotTargetPointVo.class);
            if (robot == null || robot.maps.isEmpty() || sent == null || sent.getName() == null) {
                return new RobotTargetPointVoResult(40001);
            }
            IndoorMapVo map = map(robot, r.p("m"));
            if (map == null) {
                map = robot.maps.get(0);
            }
            List<RobotTargetPointVo> points = map.getTargetPointVoList();
            for (RobotTargetPointVo p : points) {
                if (p.getName().equals(sent.getName()) && !p.getId().equals(sent.getId())) {
                    return new RobotTargetPointVoResult(46000);
                }
            }
            RobotTargetPointVo old = sent.getId() == null ? null : point(map, sent.getId());
            if (old != null) {
                points.set(points.indexOf(old), sent);
            } else {
                sent.setId(nextId("point"));
                points.add(sent);
            }
            RobotTargetPointVoResult res = new RobotTargetPointVoResult(10000);
            res.setRobotTargetPointVo(sent);
            return res;
        });
        ROUTES.put("indoormap/indoorMapTargetPointCoordinateSaveOrUpdate", r -> {
            Robots.Robot robot = robot(r, "r");
            for (IndoorMapVo map : robot == null ? new ArrayList<IndoorMapVo>() : robot.maps) {
                RobotTargetPointVo p = point(map, r.p("p"));
                if (p != null) {
                    p.setCoordinateX(r.i("x", p.getCoordinateX()));
                    p.setCoordinateY(r.i("y", p.getCoordinateY()));
                    return code(10000);
                }
            }
            return code(41000);
        });
        ROUTES.put("indoormap/indoorMapAreaDelete", r -> {
            Robots.Robot robot = robot(r, "r");
            for (IndoorMapVo map : robot == null ? new ArrayList<IndoorMapVo>() : robot.maps) {
                map.getTargetPointVoList().removeIf(p -> p.getId().equals(r.p("a")));
            }
            return code(robot == null ? 41000 : 10000);
        });

        // ---- cruise paths ----
        ROUTES.put("indoormap/saveOrUpdateCruisePathBySerialNumber", r -> {
            Robots.Robot robot = robot(r, "sn");
            RequestCruisePathVo sent = CloudServer.parse(r.p("pj"), RequestCruisePathVo.class);
            CruisePathVoResult res = new CruisePathVoResult();
            if (robot == null || sent == null) {
                res.setMessageCode(40001);
                return res;
            }
            CruisePathVo path = sent.getId() == null ? null : path(robot, sent.getId());
            if (path == null) {
                path = new CruisePathVo();
                path.setId(nextId("path"));
                robot.paths.add(path);
            }
            path.setPathName(sent.getPathName());
            path.setStartSpeech(sent.getStartSpeech());
            List<CruisePointVo> points = new ArrayList<>();
            if (sent.getCruisePointVoList() != null) {
                for (RequestCruisePointVo p : sent.getCruisePointVoList()) {
                    CruisePointVo point = new CruisePointVo();
                    point.setPointId(p.getPointId());
                    point.setIndex(p.getIndex());
                    points.add(point);
                }
            }
            path.setCruisePointVoList(points);
            boolean makeDefault = sent.isDefaultUse() || robot.paths.size() == 1;
            for (CruisePathVo p : robot.paths) {
                if (makeDefault) {
                    p.setDefaultUse(p == path);
                }
            }
            res.setData(path);
            res.setMessageCode(10000);
            return res;
        });
        ROUTES.put("indoormap/deleteCruisePathById", r -> {
            Robots.Robot robot = robot(r, "sn");
            if (robot == null) {
                return code(41000);
            }
            robot.paths.removeIf(p -> p.getId().equals(r.p("pi")));
            return code(10000);
        });
        ROUTES.put("indoormap/switchDefaultCruisePath", r -> {
            Robots.Robot robot = robot(r, "sn");
            if (robot == null || path(robot, r.p("pi")) == null) {
                return code(41000);
            }
            for (CruisePathVo p : robot.paths) {
                p.setDefaultUse(p.getId().equals(r.p("pi")));
            }
            return code(10000);
        });

        // ---- cruise tasks ----
        ROUTES.put("robotnavigation/loadRobotCruiseTaskBySerialNumber", r -> {
            Robots.Robot robot = robot(r, "sn");
            RobotCruiseTaskVoListResult res = new RobotCruiseTaskVoListResult(robot == null ? 41000 : 10000);
            res.setCruiseTaskVoList(robot == null ? new ArrayList<>() : new ArrayList<>(robot.tasks));
            return res;
        });
        ROUTES.put("robotnavigation/saveRobotCruiseTask", r -> {
            Robots.Robot robot = robot(r, "sn");
            CruisePathVo path = robot == null ? null : path(robot, r.p("pi"));
            if (path == null) {
                return new RobotCruiseTaskVoResult(40001);
            }
            RobotCruiseTaskVo task = task(robot, r.p("ti"));
            if (task == null) {
                task = new RobotCruiseTaskVo();
                task.setId(nextId("task"));
                task.setState(1);
                robot.tasks.add(task);
            }
            task.setSerialNumber(robot.serialNumber);
            task.setPathId(path.getId());
            task.setPathName(path.getPathName());
            task.setRepeatDay(r.p("rd"));
            task.setExecuteTime(r.p("et"));
            task.setCruiseCount(r.i("cc", 1));
            task.setRemark(r.p("rm"));
            task.setSpeech(r.p("sp"));
            RobotCruiseTaskVoResult res = new RobotCruiseTaskVoResult(10000);
            res.setCruiseTaskVo(task);
            return res;
        });
        ROUTES.put("robotnavigation/saveRobotCruiseTaskState", r -> {
            Robots.Robot robot = robot(r, "sn");
            RobotCruiseTaskVo task = robot == null ? null : task(robot, r.p("ti"));
            if (task == null) {
                return code(41000);
            }
            task.setState(r.i("st", task.getState()));
            return code(10000);
        });
        ROUTES.put("robotnavigation/deleteRobotCruiseTask", r -> {
            Robots.Robot robot = robot(r, "sn");
            if (robot == null) {
                return code(41000);
            }
            robot.tasks.removeIf(t -> t.getId().equals(r.p("ti")));
            return code(10000);
        });
    }
}
