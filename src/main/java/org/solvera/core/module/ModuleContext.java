/*
 * Keeps the registry of local and remote modules, keyed by id, and drives their lifecycle. Loaders
 * must be added with addModuleLoader before initContext runs them. initContext fills both maps,
 * keeps what the subclass's moduleAuth returns, and passes each kept module to addModule.
 * addModule fires the before/after install events and calls updateModuleState, which checks
 * dependencies recursively, sets the state and starts READY modules through startupModule; that
 * method installs or upgrades the module. Upgrade callbacks are held in upgradeLocalModuleList
 * until the whole load finishes, and the isLoaded flag stops initContext from loading twice.
 */
package org.solvera.core.module;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.solvera.ValidManager;
import org.solvera.core.install.InstallInfo;
import org.solvera.core.module.bizmodule.BizModuleContext;
import org.solvera.core.module.component.ComponentContext;
import org.solvera.core.module.config.ConfigHolder;
import org.solvera.core.module.infofield.DependencyModule;
import org.solvera.core.module.infofield.Version;
import org.solvera.core.module.install.Installer;
import org.solvera.core.module.install.ScriptInstaller;
import org.solvera.core.module.loader.ModuleLoader;
import org.solvera.core.module.loader.impl.LocalModuleLoader;
import org.solvera.core.service.observer.ObserverLoader;
import org.solvera.core.web.SolveRaContext;

/**
 * @description: 模块上下文
 */
public abstract class ModuleContext implements Serializable
{

    private static final long serialVersionUID = -2843038876249480514L;

    /**
     * 本地模块
     */
    private final Map<String ,Module> localModulesMap = new LinkedHashMap<String ,Module>();

    /**
     * 远程模块
     */
    private final Map<String ,Module> remoteModulesMap = new LinkedHashMap<String ,Module>();

    /**
     * valid 授权验证管理对象
     */

    protected ValidManager validManager ;

    /**
     * 上下文是否加载完成
     */
    private boolean isLoaded = false ;

    /**
     * Named after the runtime class, so log lines from a BizModuleContext or ComponentContext
     * carry that subclass's name.
     */
    protected Log logger = LogFactory.getLog(this.getClass());

    /**
     * 模块加载器集合
     */
    private List<ModuleLoader> moduleLoaderList = new ArrayList<ModuleLoader>();

    /**
     * 调用远程模块方法的客户端签名，按主机保存
     */
    private Map<String,RemoteCallSignature> remoteSignatureMap = new HashMap<String,RemoteCallSignature>();

    /**
     * 安装器
     */
    private Installer installer = new ScriptInstaller();

    /**
     * 其版本在上次加载时发生更新的模块，用于加载完成后进行事件回调处理
     */
    private List<Module> upgradeLocalModuleList = new ArrayList<Module>();
    /**
     * 获得上下文实例
     * @return
     */
    public static ModuleContext getModuleContext()
    {
        ResourceBundle config = ResourceBundle.getBundle("config");
        String authCode = "";
        // Any exception reading the auth_code key, such as a missing key, falls back to the empty
        // code, which selects ComponentContext.
        try {
            authCode = config.getString("auth_code");
        } catch (Exception e) {
            authCode = "";
        }
        // 非组件版，使用BizModuleContext
        if ("bizmodule".equals(authCode)) {
            // Only the exact value "bizmodule" selects this branch. Each call builds a new
            // context, so callers that need one shared registry must keep the instance themselves.
            return new BizModuleContext();
        } else {
            // 默认使用ComponentContext
            return new ComponentContext();
        }
    }

    /**
     * 初始化上下文
     * @param isReload 是否重新加载上下文
     */
    public void initContext(boolean isReload){
        // Precondition: at least one loader must have been registered through addModuleLoader
        // before the first load.
        if(moduleLoaderList.size() == 0)
            throw  new RuntimeException("未指定任何模块加载器");
        //上下文已加载完成时，除非要求重新加载，否则不重复加载
        if(isLoaded && !isReload)
            return;
        // A reload drops every module from the previous load, so ids that loaders no longer return
        // disappear from both maps.
        localModulesMap.clear();
        remoteModulesMap.clear();
        for(ModuleLoader moduleLoader : moduleLoaderList){
            Module[] modules = moduleLoader.loadModules();
            // Modules from a LocalModuleLoader are registered before the authorization filter. So
            // a module that moduleAuth drops still sits in localModulesMap, where getModule and
            // exist can find it, but it never goes through addModule.
            if(moduleLoader instanceof LocalModuleLoader){
                for(Module module : modules){
                	localModulesMap.put(module.getId(), module);
                }
            }
            // Each kept module is put into its map before addModule. A local dependency later in
            // the same array is already findable because of the pre-registration above, while a
            // module from a later loader is not yet present and gets NOT_EXIST.
            for(Module module : moduleAuth(modules)){
                (module.isLocalModule() ? localModulesMap : remoteModulesMap).put(module.getId(), module);
                addModule(module);
            }
        }
        // The flag is set before the deferred callbacks and config loading run, so initContext()
        // calls made from inside those steps return at once.
        isLoaded = true;
        //需要等待模块全部扫描完成过后才可以执行模块的更新回调
        if(upgradeLocalModuleList != null && upgradeLocalModuleList.size() != 0){
        	// Upgrade callbacks wait until every loader has run, so afterInstall can see the
        	// complete module set.
        	for(Module module : upgradeLocalModuleList){
	        		if (module.getModuleDescription() instanceof ModuleEvent) {
	        			((ModuleEvent)module.getModuleDescription()).afterInstall();
	        		}
        	}
        	// Draining the list stops a later reload from repeating these callbacks.
        	upgradeLocalModuleList.clear();
        }
        //加载所有配置文件
        ConfigHolder.loadAllConfig();
        // Runs after all config files are loaded, on every full load or reload.
        ObserverLoader.addRelation();
    }

    /**
     * After the first successful load this overload does nothing. Use initContext(true) to force a
     * reload.
     */
    public void initContext(){
        initContext(false);
    }

    //子类判断模块是否有权限继续运行
    public abstract boolean isModuleAuth(Module module);

    /**
     * The subclass returns the subset of loaded modules that may be registered; only that subset
     * reaches addModule.
     */
    public abstract Module[] moduleAuth(Module[] modules);

    /**
     * 判断该请求的url是否着规则，非json/jsonp请求默认都着规则
     * @param request
     * @return
     */
    public boolean isRequestInRule(HttpServletRequest request){
        //先判断是否为json/jsonp请求，如果不是这也是过规则
        String url = request.getRequestURI();
        // The check uses the URI suffix, which excludes the query string. For example,
        // "/x/list.json?a=1" goes to isRequestInCustomRule, while "/x/list.do" passes directly.
        if(!(url.endsWith(".json") || url.endsWith(".jsonp"))){
            return true;
        }else{
           return isRequestInCustomRule(request);
        }
    }
    //子类判断该请求的url是否着规则
    public abstract boolean isRequestInCustomRule(HttpServletRequest request);


    /**
     * 启动模块(只能为本地模块)
     * @param module
     */
    public boolean startupModule(Module module){
        // The check is by id only, so a different object whose id is registered also passes.
        if(!exist(module.getId())){
            throw new RuntimeException("模块不存在："+module.getId());
        }
        // Only READY modules go on. A RUNNING module returns false without logging, UNAUTHORIZED
        // is logged as a plain state, and any other state is logged as an error.
        if(module.getModuleState() != ModuleState.READY){
            if(module.getModuleState() == ModuleState.UNAUTHORIZED){
                logger.info(module.getName()+"state ["+module.getModuleState()+"]");
            }else if(module.getModuleState() != ModuleState.RUNNING){
                logger.info(module.getName()+"state error["+module.getModuleState()+"]");
            }
            return false;
        }

        boolean subModuleStartSuccess = true;
        // Precondition: the description must be a LocalModule, otherwise this cast throws
        // ClassCastException.
        LocalModule localModule = (LocalModule)module.getModuleDescription();
        //首先加载依赖项
        DependencyModule[] dependencyModules = localModule.dependencyModules();
        for(DependencyModule dependencyModule : dependencyModules){
            Module dependModule = localModulesMap.get(dependencyModule.getId());
            // Only dependencies that are local and not yet installed are started first.
            // Dependencies that are installed already, missing or remote are skipped here.
            if(dependModule != null && dependModule.isLocalModule() && !((LocalModule)dependModule.getModuleDescription()).checkInstall()){
                // startupModule comes first in the && so it still runs for every remaining
                // dependency after an earlier one has failed.
                subModuleStartSuccess = startupModule(dependModule) && subModuleStartSuccess;
            }
        }
        //判断是否需要安装或更新
        if(!localModule.checkInstall()){
            // A first install fires afterInstall at once, inside installModule.
            installModule(module);
        }else{
            //检查模块是否有更新
            InstallInfo installInfo = SolveRaContext.getInstallInfo();
            if(installInfo != null){
                Module lastLoadedModule = installInfo.getLastLoadedModule(module.getId());
                if(lastLoadedModule != null && localModule.checkUpdate(lastLoadedModule.getVersion())){
                    // The version recorded at the last load is passed as the previous version, so
                    // the installer can apply the steps between that version and this one.
                    upgradeModule(lastLoadedModule.getVersion(),module);
                }
            }
        }

        // When a dependency failed to start, the module stays READY and false is returned, even
        // though its own install or upgrade above has already run.
        if(subModuleStartSuccess){
            module.setModuleState(ModuleState.RUNNING);
            return true;
        }else
            return false;

    }

    /**
     * 安装模块
     * @param module
     */
    public void installModule(Module module){
        // Precondition shared with upgradeModule: only local modules carry a LocalModule
        // description that the installer can act on.
        if(!module.isLocalModule())
            throw new RuntimeException("模块必须为本地模块才可进行安装");
        // Uses the ScriptInstaller created with the context.
        installer.doInstall((LocalModule)module.getModuleDescription());

        //添加模块安装后对前台的回调
        if(module.getModuleDescription() instanceof ModuleEvent){
            ((ModuleEvent)module.getModuleDescription()).afterInstall();
        }
    }

    /**
     * 更新模块
     * @param preVersion
     * @param module
     */
    public void upgradeModule(Version preVersion,Module module){
        if(!module.isLocalModule())
            throw new RuntimeException("模块必须为本地模块才可进行安装");
        // Unlike installModule, no callback fires here. The module is queued, and initContext
        // calls its afterInstall once loading ends.
        installer.doUpdate(preVersion,(LocalModule)module.getModuleDescription());
        //记录其版本发生了更新，等待加载完成后再进行前端的回调
        if(!upgradeLocalModuleList.contains(module)){
        	upgradeLocalModuleList.add(module);
        }
        
    }

    /**
     * 更新所有模块状态
     */
    public void updateAllModuleState(){
        // Loads lazily if no load has happened yet.
        if(!isLoaded)
            initContext();
        Collection<Module> values = localModulesMap.values();
        //先把所有的模块的状态置unknow
        for(Module module : values){
            // Resetting every module first means the recursive check in updateModuleState
            // re-evaluates each dependency it meets that has not yet been visited. RUNNING modules
            // are reset too, so they can become READY and be started again.
            module.setModuleState(ModuleState.UNKNOW);
        }
        for(Module module : values){
            updateModuleState(module);
        }
    }

    /**
     * 添加模块
     * @param module 模块
     */
    public void addModule(Module module){
        module.setModuleContext(this);
        if(module.isLocalModule()){
            ModuleDescription moduleDescription = module.getModuleDescription();
            //在模块加载前进行事件回调处理
            if(moduleDescription instanceof ModuleEvent){
                ((ModuleEvent)moduleDescription).beforeInstall();
            }
            //此次才安装的模块已在installModule中回调
            boolean installed = ((LocalModule)moduleDescription).checkInstall();
            updateModuleState(module);
            //第二次事件回调（通过判断是否已安装）
            if(moduleDescription instanceof ModuleEvent && installed){
                ((ModuleEvent) moduleDescription).afterInstall();
            }
        }
    }

    /**
     * 更新模块状态
     * @param module
     */
    public void updateModuleState(Module module){
        updateModuleState(module,null);
    }
    /**
     * 更新模块状态
     * @param module
     * @param dependencyPath  已递归的依赖模块，用于检测依赖循环
     */
    private void updateModuleState(Module module,List<Module> dependencyPath)
    {
        // Remote modules return null here, so they skip the dependency check and only the
        // authorization branch below applies.
        DependencyModule[] dependencies = getDependencyModule(module);
        //是否通过了依赖项检查
        boolean checkPass = true;
        if(dependencies != null && dependencies.length > 0){
            // Old results are cleared so that removed dependencies leave no stale entries.
            module.getDependencyState().clear();
            for(DependencyModule dependency : dependencies){
                Module dependModule = getModule(dependency.getId());
                if(dependModule == null){
                    checkPass = false;
                    module.setDependencyState(dependency,DependencyState.NOT_EXIST);
                    logger.error(module.getName()+"的依赖模块\""+dependency.getId()+"\"不存在");
                }else{
                    //需要保证模块依赖状态的最小单元，所以递归更新依赖模块的状态
                    if(dependModule.isLocalModule() && dependModule.getModuleState().equals(ModuleState.UNKNOW)){
                        // The path list is shared down the recursion and never popped, so it holds
                        // every module visited in this walk.
                        if(dependencyPath == null)
                            dependencyPath = new ArrayList<Module>();
                        else if(dependencyPath.contains(dependModule)){
                            StringBuilder stringBuilder = new StringBuilder();
                            for(Module pathModule : dependencyPath){
                                stringBuilder.append(pathModule.getId()+" -> ");
                            }
                            stringBuilder.append(dependModule.getId());
                            throw new RuntimeException("依赖循环异常："+stringBuilder.toString());
                        }
                        dependencyPath.add(dependModule);
                        updateModuleState(dependModule,dependencyPath);
                    }
                    //检查模块状态及版本是否匹配
                    if(!dependModule.getModuleState().equals(ModuleState.READY) && !dependModule.getModuleState().equals(ModuleState.RUNNING) && !dependModule.getModuleState().equals(ModuleState.UNAUTHORIZED)){
                        checkPass  = false;
                        module.setDependencyState(dependency, DependencyState.FAIL);
                        logger.error(module.getName()+"的依赖模块\""+dependency.getId()+"\"状态异常，状态为："+dependModule.getModuleState());
                    }
                    else if(!checkModuleVersion(dependModule.getVersion(), dependency.getVersion())){
                        //模块版本不匹配
                        checkPass  = false;
                        logger.info("the module "+dependModule.getName() + " version is "+dependModule.getVersion()+" the ower require version is "+dependency.getVersion());
                        module.setDependencyState(dependency, DependencyState.VERSION_NOT_MATCH);
                    }
                    else{
                        module.setDependencyState(dependency, DependencyState.SUFFICE);
                    }
                }
            }
        }
        //通过依赖检查
        if(checkPass){
            // A RUNNING module keeps its state. Any other module that passes authorization is set
            // READY and started at once.
            if(module.getModuleState() != ModuleState.RUNNING){
                if(isModuleAuth(module)){
                    module.setModuleState(ModuleState.READY);
                    startupModule(module);
                }else{
                    module.setModuleState(ModuleState.UNAUTHORIZED);
                }
            }
        }else{
            // Any NOT_EXIST, FAIL or VERSION_NOT_MATCH result lands here.
            module.setModuleState(ModuleState.DEPENDENT_ERROR);
        }
        // For an id already in the map, re-putting it keeps its LinkedHashMap position and
        // replaces the entry with this object.
        localModulesMap.put(module.getId(), module);

    }
    /**
     * 检查模块的版本信息
     * @param current
     * @param reference
     * @return
     */
    private boolean checkModuleVersion(Version current,Version reference){
        // The dependency is accepted unless lessTo reports the installed version below the
        // required one.
        return !current.lessTo(reference);
    }

    /**
     * 更新子模块
     * @param module
     */
    public void updateSubModules(Module module) {
        List<Module> subModules = getSubModules(module);
        // Recomputes the whole subtree from the current maps each time.
        module.setSubModules(subModules.toArray(new Module[0]));
    }

    /**
     * 获取子模块
     * @param module
     * @return
     */
    public List<Module> getSubModules(Module module){
        List<Module> subModules = new ArrayList<>();
        Module[] allLocalModules = getAllLocalModules();
        subModules.addAll(getSubModules(module,allLocalModules));
        Module[] allRemoteModules = getAllRemoteModules();
        subModules.addAll(getSubModules(module,allRemoteModules));
        return subModules;
    }

    /**
     * 获取子模块
     * @param currentModule
     * @param modules
     * @return
     */
    public List<Module> getSubModules(Module currentModule,Module[] modules){
        // Sub-modules are the dependencies of currentModule that are found in the given array. For
        // example, if A depends on B and B depends on C, A gets [B] and B's own subModules become
        // [C].
        List<Module> subModules = new ArrayList<Module>();
        DependencyModule[] dependencies = getDependencyModule(currentModule);
        if(dependencies == null || dependencies.length == 0)
            return subModules;
        for(DependencyModule dependency : dependencies){
            String id = dependency.getId();
            for(Module module : modules){
                if(id.equals(module.getId())){
                    //子模块的子模块
                    module.setSubModules(getSubModules(module).toArray(new Module[0]));
                    subModules.add(module);
                }
            }
        }
        return subModules;
    }

    /**
     * 更新子模块状态
     * @param module
     */
    public void updateModuleStateBySub(Module module) {
        // Re-evaluates every local module that lists the given module as a dependency, for example
        // after that module's state has changed.
        for(Module dependingModule : this.localModulesMap.values()) {
            // Precondition: every module in localModulesMap has a LocalModule description.
            LocalModule localModule = (LocalModule) dependingModule.getModuleDescription();
            DependencyModule[] dependencyModules = localModule.dependencyModules();
            for(DependencyModule dependencyModule:dependencyModules) {
                if(dependencyModule.getId().equals(module.getId())) {
                    //依赖module则更新module状态
                    updateModuleState(dependingModule);
                }
            }
        }
    }

    /**
     * 取得模块的依赖项
     * @param module
     * @return
     */
    public DependencyModule[] getDependencyModule(Module module){
        // Remote or other descriptions yield null, not an empty array, so callers check for null.
        ModuleDescription moduleDesc = module.getModuleDescription();
        if(moduleDesc instanceof LocalModule){
            return ((LocalModule)moduleDesc).dependencyModules();
        }else{
            return null;
        }
    }

    /**
     * 取得所有本地模块
     * @return
     */
    public Module[] getAllLocalModules(){

        // A new array in load order, so changes to it do not affect the map.
        return localModulesMap.values().toArray(new Module[0]);
    }

    /**
     * 取得远程模块
     * @return
     */
    public Module[] getAllRemoteModules(){
        return remoteModulesMap.values().toArray(new Module[0]);
    }

    /**
     * 取得模块
     * @param id
     * @return
     */
    public Module getModule(String id){
        // On an id registered in both maps, the local module wins.
        Module dependModule = localModulesMap.get(id);
        if(dependModule == null){
            dependModule = remoteModulesMap.get(id);
        }
        return dependModule;
    }

    /**
     * 判断模块是否存在
     * @param module
     * @return
     */
    public boolean exist(Module module){
        // containsValue scans every entry using equals, so it can be slow with many modules.
        if(localModulesMap.containsValue(module)){
            return true;
        }
        if(remoteModulesMap.containsValue(module)){
            return true;
        }
        return false;
    }

    /**
     * 判断模块是否存在
     * @param id
     * @return
     */
    public boolean exist(String id){
        // Checks keys only, in the same local-then-remote order as getModule.
        if(localModulesMap.containsKey(id)){
            return true;
        }
        if(remoteModulesMap.containsKey(id)){
            return true;
        }
        return false;
    }

    /**
     * 添加模块加载器
     * @param moduleLoader
     */
    public void addModuleLoader(ModuleLoader moduleLoader) {
        // Loaders run in the order they are added, which sets the order in which modules are
        // registered.
        moduleLoaderList.add(moduleLoader);
    }

    /**
     * 获取远程调用模块方法的签名
     * */
    public RemoteCallSignature getRemoteSignature(String host){
        // Returns null for a host that has no signature recorded.
        return this.remoteSignatureMap.get(host);
    }
    /**
     * 添加远程调用签名信息，已存在时更新其签名
     * */
    public void addRemoteSignature(String host,byte[] sign){
        // An existing entry is updated in place, so anything holding that RemoteCallSignature
        // object sees the new signature.
        RemoteCallSignature remoteCallSignature = this.remoteSignatureMap.get(host);
        if(remoteCallSignature == null){
            remoteCallSignature = new RemoteCallSignature(host,sign);
            this.remoteSignatureMap.put(host, remoteCallSignature);
        }else{
            remoteCallSignature.setSignature(sign);
        }
    }


    public boolean isLoaded() {
        return isLoaded;
    }


}
