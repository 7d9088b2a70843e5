/*
 * Serves the admin console under /adminconsole: the index page, a login that checks credentials
 * against GT_ADMINCONCOLE_USER, a password change for the 'admin' row, read-only views of module
 * configuration and version history, and a licence upload. A successful login stores the username
 * in the session under SESSION_KEY and builds the console view from the menus of every local
 * module whose description is an AdminMenu. The licence upload first backs up the existing .lic
 * files and stores the new file. Only then does it reload the module context and rewrite the
 * install info.
 */
package org.solvera.core.module.adminconsole.web;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpSession;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.solvera.core.Keys;
import org.solvera.core.install.InstallInfo;
import org.solvera.core.install.impl.FileInstallInfoManager;
import org.solvera.core.module.Module;
import org.solvera.core.module.ModuleContext;
import org.solvera.core.module.config.ConfigHolder;
import org.solvera.core.module.config.ConfigItem;
import org.solvera.core.module.infofield.Version;
import org.solvera.core.web.SolveRaContext;
import org.solvera.core.web.console.menu.AdminMenu;
import org.solvera.core.web.console.menu.Menu;
import org.solvera.core.web.console.menu.MenuItem;
import org.solvera.core.web.json.JsonObject;
import org.solvera.utils.DateUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.security.authentication.encoding.Md5PasswordEncoder;
import org.springframework.security.crypto.bcrypt.BCryptPasswordEncoder;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.multipart.commons.CommonsMultipartFile;
import org.springframework.web.servlet.ModelAndView;

@Controller
@RequestMapping(value = "/adminconsole")
public class ConsoleController {
	Log logger = LogFactory.getLog(getClass());
	private static String CONSOLE_PATH = "adminconsole/console.jsp";
	private static String INDEX_PATH = "adminconsole/index.jsp";
	/**
	 * Also used as the salt for legacy MD5 password hashes in validateUser, so changing it breaks
	 * login for any account still holding an MD5 hash.
	 */
	public static final String SESSION_KEY="adminconsoleuser";
	@Autowired
	@Qualifier("jdbcTemplate")
	private JdbcTemplate jdbcTemplate;
	
	@RequestMapping(value = "/", method = {RequestMethod.GET})
	public String main() {
		return INDEX_PATH;
	}
	
	@RequestMapping(value = "/login")
	public ModelAndView login(HttpSession httpSession, 
			@RequestParam(value = "username", required = false) String username,
			@RequestParam(value = "password", required = false) String password,
			@RequestParam(value = "errorcode", required = false) String errorCode) {
		ModelAndView mav;
		//处理登录失败的请求
		if(errorCode != null && errorCode.equalsIgnoreCase("403")) {
			mav = new ModelAndView(INDEX_PATH, "error", "用户登录失效，请重新登录");
		} else if(validateUser(username, password)){
			httpSession.setAttribute(SESSION_KEY,username);
			mav = new ModelAndView(CONSOLE_PATH);
			// Controller JS and module-list fragments are concatenated in module order with no
			// separator. menuMap is keyed by module name, so a duplicate name keeps only the last
			// module's items while modelNameList lists the name twice.
			String ctrlJsString = "";
			String moudlelist = "";
			List<String> modelNameList = new ArrayList<String>();
			Map<String,MenuItem[]> menuMap = new HashMap<String,MenuItem[]>();	
			Module[] modules = SolveRaContext.getModuleContext().getAllLocalModules();
			for(int i=0;i<modules.length;i++){
				Object obj = modules[i].getModuleDescription();
				String moduleName = modules[i].getName();
				if(obj instanceof AdminMenu){
					modelNameList.add(moduleName);
					Menu m = ((AdminMenu)obj).getMenu();
					ctrlJsString+=m.getControllerJs();
					moudlelist+=m.getMoudleList();
					menuMap.put(moduleName, m.getItems());
				}
			}			
			mav.addObject("meunmap",menuMap);
			mav.addObject("modelnamelist",modelNameList);
			mav.addObject("ctrljs",ctrlJsString);
			mav.addObject("moudlelist",moudlelist);
		}else{
			mav = new ModelAndView(INDEX_PATH, "error", "用户名或密码错误");
		}		
		return mav;
	}
	
	/**
	 * Returns true only when exactly one row exists for the username and the password matches it.
	 * Any failure gives false: a null or empty username, no row (EmptyResultDataAccessException),
	 * several rows, or a database error caught by the Throwable branch.
	 */
	private boolean validateUser(String username,String password){
		String sql = "select ADMINPASSWORD from GT_ADMINCONCOLE_USER where ADMINLOGINNAME = ?";
		boolean ret = false;
		if(username == null || "".equalsIgnoreCase(username)){
			return ret;
		}
		try{
			String dbpassword = jdbcTemplate.queryForObject(sql, new Object[]{username}, String.class);			
			BCryptPasswordEncoder bcrypt = new BCryptPasswordEncoder();
			Md5PasswordEncoder md5 = new Md5PasswordEncoder();
			// Stored values starting with "$2" are treated as BCrypt hashes. Any other value is
			// compared case-insensitively with the MD5 of the given password salted with
			// SESSION_KEY.
			if(dbpassword != null && dbpassword.startsWith("$2")){
				// A null password against a BCrypt hash fails here rather than being passed to
				// matches.
				ret = password != null && bcrypt.matches(password, dbpassword);
			}else if(dbpassword != null && dbpassword.equalsIgnoreCase(md5.encodePassword(password, SESSION_KEY))){
				//旧的MD5密码：登录成功后改存为BCrypt
				jdbcTemplate.update("update GT_ADMINCONCOLE_USER set ADMINPASSWORD = ? where ADMINLOGINNAME = ?", new Object[]{bcrypt.encode(password), username});
				// The legacy hash has just been replaced with a BCrypt hash of the same password,
				// so the next login takes the "$2" branch. If that update throws, the handler
				// below leaves ret false even though the password matched.
				ret = true;
			}
		}catch(EmptyResultDataAccessException ex){
			
		}catch (Throwable t) {			
			t.printStackTrace();
		}
		return ret;
	}
	
	@RequestMapping(value = "/changeadminpassword", method = {RequestMethod.POST})
	public String changeAdminPassword(@RequestBody String newpassword){
		// The raw request body is hashed as-is, so any surrounding whitespace or quotes become
		// part of the new password.
		String dbpassword = new BCryptPasswordEncoder().encode(newpassword);
		String sql = "update GT_ADMINCONCOLE_USER set ADMINPASSWORD = ? where ADMINLOGINNAME = 'admin'";
		jdbcTemplate.update(sql, new Object[]{dbpassword});
		return "";
	}
	
	@RequestMapping(value = "/componentslist")
	public ModelAndView getComponentsList() {
		ModelAndView mav = new ModelAndView();
		InstallInfo installInfo = SolveRaContext.getInstallInfo();
		// With no attribute name given, Spring derives the model key from the value's type.
		mav.addObject(installInfo.getLocalModuleRoot());
		return mav;
	}
	
	@RequestMapping(value = "/componentconfig")
	public ModelAndView getComponentsConfig(String id) {
		ModelAndView mav = new ModelAndView();
		// A null id yields an empty model.
		if(id!=null){
			List<ConfigItem> compontentConfigList = ConfigHolder.getCompontentConfigList(id);
			mav.addObject(compontentConfigList);
		}
		return mav;
	}
	
	@RequestMapping(value = "/componentchangelog")
	public ModelAndView getComponentsChangeLog(String id) {
		ModelAndView mav = new ModelAndView();
		List<Version> changeLog = null;
		Module module = SolveRaContext.getModuleContext().getModule(id);
		// History versions are copied into a new list so that adding the current version and
		// sorting leave the module's own collection untouched. A null history gives a list holding
		// only the current version.
		if(module.getHistoryVersions()==null){
			changeLog = new ArrayList<Version>();
		}else{
			changeLog = new ArrayList<Version>(module.getHistoryVersions());
		}
		changeLog.add(module.getVersion());
		Collections.sort(changeLog);
		mav.addObject(changeLog);
		return mav;
	}

    @RequestMapping(value = "/uploadlic")
    public ModelAndView uploadlic(MultipartFile file) throws Exception{
        ModelAndView mav = new ModelAndView();
        JsonObject result=new JsonObject();
        result.setSuccess(true);
        try {
            File dir = new File(Keys.LIC_STORAGE_LOCATION);
            // list returns null when the directory is missing or unreadable, and the backup step
            // is then skipped.
            String[] licFiles=dir.list(new FilenameFilter(){
                @Override
                public boolean accept(File dir, String name) {
                    return name.endsWith(".lic");
                }
            });
            if (licFiles != null) {
                Date current = new Date();
                for (String name: licFiles) {
                    File lic = new File(dir, name);
                    // Every backup in one upload shares a single timestamp in yyyyMMddHHmmss form,
                    // appended after "_bak_". Deleting each original afterwards leaves the
                    // uploaded file as the only name ending in .lic.
                    File out = new File(dir, name + "_bak_" + DateUtils.formatDate(current, "yyyyMMddHHmmss"));
                    FileUtils.copyFile(lic, out);
                    FileUtils.forceDelete(lic);
                }
            }
            String fileName = "";
            // For commons uploads the client's file name comes from the FileItem. Otherwise
            // MultipartFile.getName returns the form field name instead.
            if (file instanceof CommonsMultipartFile) {
                CommonsMultipartFile commonsFile = (CommonsMultipartFile) file;
                fileName = commonsFile.getFileItem().getName();
            } else {
                fileName = file.getName();
            }
            // keep only the bare file name so the upload stays inside the licence directory
            fileName = FilenameUtils.getName(fileName);
            File licfile = new File(Keys.LIC_STORAGE_LOCATION + File.separator + fileName);
            file.transferTo(licfile);

            InstallInfo installInfo = SolveRaContext.getInstallInfo();
            ModuleContext moduleContext = SolveRaContext.getModuleContext();
            // The module context is reinitialised only after the new licence file is written. The
            // reloaded module list is then recorded in the install info and persisted.
            moduleContext.initContext(true);
            installInfo.setLastLoadedModules(moduleContext.getAllLocalModules());
            new FileInstallInfoManager().writeInstallInfo(installInfo);
        }catch(Exception e) {
            logger.error("lic文件解析失败", e);
            result.setSuccess(false);
            result.setMessage("lic文件错误，请重试！");
        }
        mav.addObject(result);
        return mav;
    }
}
